/*
 * Favourites screen. It inflates its layout first, so the setTitle call that follows can find and
 * wire the header buttons.
 */
package com.norrilia.android.gaokaoplam;

import android.os.Bundle;

public class QyCollectUI extends QyBaseFUI{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qy_ui_collect);
		this.setTitle("收藏");
	}
}
