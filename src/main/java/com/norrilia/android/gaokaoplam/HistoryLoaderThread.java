/*
 * Runs ChatUI.loadMessages on a separate thread, off the UI thread.
 */
package com.norrilia.android.gaokaoplam;

/**
 * 在后台读取本地的聊天记录，结果由 ChatHandler 显示
 */
class HistoryLoaderThread extends Thread {

	final ChatUI ui;

	HistoryLoaderThread(ChatUI ui) {
		this.ui = ui;
	}

	@Override
	public void run() {
		ui.loadMessages();
	}
}
