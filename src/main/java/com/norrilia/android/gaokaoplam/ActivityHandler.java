/*
 * Main-thread handler that shows the report result carried in msg.obj. A null obj means the
 * request failed, and other what codes are ignored.
 */
package com.norrilia.android.gaokaoplam;

import android.os.Handler;
import android.os.Message;

import com.wl.android.framework.app.App;

/**
 * 答疑页的举报结果（what 1）：提示服务器的消息
 */
public class ActivityHandler extends Handler {

	final QyAnswerActivity ui;

	public ActivityHandler(QyAnswerActivity ui) {
		this.ui = ui;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1)
			App.showToast(msg.obj == null ? "网络异常，请稍后再试" : (String) msg.obj);
	}
}
