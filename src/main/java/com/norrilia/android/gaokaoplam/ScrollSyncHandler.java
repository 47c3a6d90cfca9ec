/*
 * Any what other than 1 selects major mode; the flag is written before switchMode, so that call
 * sees the new value.
 */
package com.norrilia.android.gaokaoplam;

import android.os.Handler;
import android.os.Message;

/**
 * 切换招生计划的查询方式：消息 1 按院校，消息 0 按专业；表头和列表随之重建
 */
public class ScrollSyncHandler extends Handler {

	final DPlanUI ui;

	public ScrollSyncHandler(DPlanUI ui) {
		this.ui = ui;
	}

	@Override
	public void handleMessage(Message msg) {
		ui.schoolMode = msg.what == 1;
		ui.switchMode();
	}
}
