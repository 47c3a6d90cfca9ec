/*
 * Calls PlamApp.loadGroups once, on its own thread, when started.
 */
package com.norrilia.android.plam.app;

/**
 * 在后台线程中加载群组
 */
class GroupSyncThread extends Thread {

	private final PlamApp app;

	GroupSyncThread(PlamApp app) {
		this.app = app;
	}

	@Override
	public void run() {
		app.loadGroups();
	}
}
