/*
 * Stops the verification screen's pull-to-refresh indicator when run, and starts no further page
 * load.
 */
package com.norrilia.android.gaokaoplam;

/**
 * 没有下一页时结束上拉加载
 */
class DelayedLoadRunnable implements Runnable {

	private final VerificationUi ui;

	DelayedLoadRunnable(VerificationUi ui) {
		this.ui = ui;
	}

	@Override
	public void run() {
		ui.pullListView.onRefreshComplete();
	}
}
