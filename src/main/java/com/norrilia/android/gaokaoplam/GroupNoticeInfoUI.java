/*
 * Read-only view of one GroupNotice from the "item.data" extra, filling its title, time and
 * content text views.
 */
package com.norrilia.android.gaokaoplam;

import android.os.Bundle;
import android.widget.TextView;

import com.norrilia.android.plam.bean.GroupNotice;

// 公告的详情
public class GroupNoticeInfoUI extends BaseUI {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The notice comes from GroupNoticeUI as "item.data".
        setContentView(R.layout.ui_notice_info);
        setTitle("公告详情");
        // Without that extra, notice is null and the first setText call throws.
        GroupNotice notice = (GroupNotice) getIntent().getSerializableExtra("item.data");
        ((TextView) findViewById(R.id.notice_title)).setText(notice.title);
        ((TextView) findViewById(R.id.notice_time)).setText(notice.time);
        ((TextView) findViewById(R.id.notice_content)).setText(notice.content);

    }
}
