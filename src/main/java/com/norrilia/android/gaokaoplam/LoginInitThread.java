/*
 * Runs the app's friend refresh, group refresh and location upload one after another on its own
 * thread.
 */
package com.norrilia.android.gaokaoplam;

import com.norrilia.android.plam.app.PlamApp;

/**
 * 登录后在后台加载好友和班级，并上传位置
 */
class LoginInitThread extends Thread {

	LoginInitThread(LoginUI ui) {
	}

	@Override
	public void run() {
		PlamApp app = PlamApp.getInstance();
		app.refreshFriends();
		app.refreshGroups();
		app.uploadLocation();
	}
}
