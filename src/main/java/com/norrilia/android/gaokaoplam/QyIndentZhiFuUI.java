/*
 * Only inflates the qy_ui_indent_zhifu layout when created; it binds no views and loads no data.
 */
package com.norrilia.android.gaokaoplam;

import android.os.Bundle;

/**
 * 订单支付页
 */
public class QyIndentZhiFuUI extends BaseUI{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qy_ui_indent_zhifu);
	}
	
}
