/*
 * Inflates the qy_ui_more layout and sets the title; the screen does nothing else.
 */
package com.norrilia.android.gaokaoplam;

import android.os.Bundle;

public class QyMoreUI extends QyBaseFUI{
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qy_ui_more);
		setTitle("更多");
	}

}
