/*
 * Calls PlamApp.loadFriends once, on its own thread, when started.
 */
package com.norrilia.android.plam.app;

/**
 * 在后台线程中加载好友
 */
class FriendSyncThread extends Thread {

	private final PlamApp app;

	FriendSyncThread(PlamApp app) {
		this.app = app;
	}

	@Override
	public void run() {
		app.loadFriends();
	}
}
