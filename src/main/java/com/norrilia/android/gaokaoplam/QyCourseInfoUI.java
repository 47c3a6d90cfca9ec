/*
 * Shows the class-course order detail layout under a fixed title, and sets the title only after
 * the layout is in place.
 */
package com.norrilia.android.gaokaoplam;

import android.os.Bundle;

/**
 * 班课订单详情
 */
public class QyCourseInfoUI extends BaseUI{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qy_ui_course_info);
		setTitle("班课订单详情");
	}

}
