/*
 * Only inflates the qy_ui_indent_sure layout when created; it binds no views and loads no data.
 */
package com.norrilia.android.gaokaoplam;

import android.os.Bundle;

/**
 * 订单确认页
 */
public class QyIndentSureUI extends BaseUI{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qy_ui_indent_sure);
	}
	
}
