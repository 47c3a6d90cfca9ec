/*
 * Ends the pull-to-refresh state on the comms page's list when run.
 */
package com.norrilia.android.gaokaoplam;

/**
 * 没有下一页时上拉：收起列表底部的"加载中"
 */
class CommsRefreshCompleteRunnable implements Runnable {

	private final CommsUI ui;

	CommsRefreshCompleteRunnable(CommsUI ui) {
		this.ui = ui;
	}

	@Override
	public void run() {
		ui.listView.onRefreshComplete();
	}
}
