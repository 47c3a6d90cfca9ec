package com.norrilia.android.gaokaoplam;

/**
 * 没有下一页时结束上拉加载
 */
class NewsRetryRunnable implements Runnable {

	private final NewsUI ui;

	NewsRetryRunnable(NewsUI ui) {
		this.ui = ui;
	}

	@Override
	public void run() {
		ui.listView.onRefreshComplete();
	}
}
