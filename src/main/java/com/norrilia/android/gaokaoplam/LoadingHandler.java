/*
 * Handler that shows or dismisses one dialog on the thread whose looper it was created on, so
 * other threads can control the dialog by sending messages.
 */
package com.norrilia.android.gaokaoplam;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;

/**
 * 在创建它的线程上显示（消息 1）或关闭（消息 0）加载对话框
 */
public class LoadingHandler extends Handler {

	private final Dialog dialog;

	public LoadingHandler(Dialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void handleMessage(Message msg) {
		// The isShowing checks make repeated messages harmless.
		if (msg.what == 1 && !dialog.isShowing())
			dialog.show();
		else if (msg.what == 0 && dialog.isShowing())
			dialog.dismiss();
	}
}
