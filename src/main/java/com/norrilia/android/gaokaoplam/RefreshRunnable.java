/*
 * When run, it ends the pull-to-refresh state of the add-friends list; no data is changed.
 */
package com.norrilia.android.gaokaoplam;

/**
 * 没有下一页时结束上拉加载
 */
class RefreshRunnable implements Runnable {

	private final ContactsAddFriendsUI ui;

	RefreshRunnable(ContactsAddFriendsUI ui) {
		this.ui = ui;
	}

	@Override
	public void run() {
		ui.listView.onRefreshComplete();
	}
}
