package com.norrilia.android.gaokaoplam;

/**
 * 没有下一页时结束上拉加载
 */
class LoadMoreRunnable implements Runnable {

	private final GroupInfoUI ui;

	LoadMoreRunnable(GroupInfoUI ui) {
		this.ui = ui;
	}

	@Override
	public void run() {
		ui.listView.onRefreshComplete();
	}
}
