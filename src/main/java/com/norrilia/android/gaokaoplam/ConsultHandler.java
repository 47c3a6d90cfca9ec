/*
 * Main-thread handler for the expert detail page. what 4 replays a click on the image view and
 * focuses the bottom input, and other codes are ignored.
 */
package com.norrilia.android.gaokaoplam;

import android.os.Handler;
import android.os.Message;

/**
 * 专家分析页的留言确认（what 4）：回复对象改为作者，光标移到输入框
 */
public class ConsultHandler extends Handler {

	final QYAnswerExpertDetailActivity ui;

	public ConsultHandler(QYAnswerExpertDetailActivity ui) {
		this.ui = ui;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 4) {
			ui.click(ui.findViewById(R.id.image));
			ui.findViewById(R.id.input_bottom).requestFocus();
		}
	}
}
