/*
 * Ends the news list's refreshing state when run, which hides the pull indicator.
 */
package com.norrilia.android.gaokaoplam;

/**
 * 没有下一页时结束上拉加载
 */
class NewsRefreshCompleteRunnable implements Runnable {

	private final NewsUI ui;

	NewsRefreshCompleteRunnable(NewsUI ui) {
		this.ui = ui;
	}

	@Override
	public void run() {
		ui.listView.onRefreshComplete();
	}
}
