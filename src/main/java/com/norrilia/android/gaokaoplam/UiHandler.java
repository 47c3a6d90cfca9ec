/*
 * Dispatches two screen steps by message code: 1 calls bindSchoolInfo and 2 calls showProgress;
 * other codes are ignored.
 */
package com.norrilia.android.gaokaoplam;

import android.os.Handler;
import android.os.Message;

/**
 * 交流区打开后的两步：消息 1 显示院校信息，消息 2 加载第一页评论
 */
class UiHandler extends Handler {

	private final CommsUI ui;

	UiHandler(CommsUI ui) {
		this.ui = ui;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			ui.bindSchoolInfo();
			break;
		case 2:
			ui.showProgress();
			break;
		}
	}
}
