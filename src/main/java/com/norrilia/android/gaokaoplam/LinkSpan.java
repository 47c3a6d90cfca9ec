/*
 * Makes a piece of text clickable; a tap starts the service agreement activity from the context
 * given at construction.
 */
package com.norrilia.android.gaokaoplam;

import android.content.Context;
import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * 注册页提示里的“服务协议”链接：点击打开服务协议页面
 */
class LinkSpan extends ClickableSpan {

	private final Context context;

	/** url：链接的 href（提示里只有这一个链接，总是打开服务协议） */
	LinkSpan(Context context, String url) {
		this.context = context;
	}

	@Override
	public void onClick(View widget) {
		context.startActivity(new Intent(context, ServiceAgreementUI.class));
	}
}
