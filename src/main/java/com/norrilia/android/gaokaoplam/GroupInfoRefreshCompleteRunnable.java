/*
 * Ends the group screen list's pull-to-refresh indicator; it touches a view, so it must run on the
 * UI thread.
 */
package com.norrilia.android.gaokaoplam;

/**
 * 没有下一页时结束上拉加载
 */
class GroupInfoRefreshCompleteRunnable implements Runnable {

	private final GroupInfoUI ui;

	GroupInfoRefreshCompleteRunnable(GroupInfoUI ui) {
		this.ui = ui;
	}

	@Override
	public void run() {
		ui.listView.onRefreshComplete();
	}
}
