package com.norrilia.android.gaokaoplam;

import android.os.Bundle;

// 公告的详情
public class GroupNoticeInfoUI extends BaseUI {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the title is set here; no layout is inflated.
        setTitle("公告详情");

    }
}
