/*
 * Removes a friend through ActionTask, posting the current user id and the friend id. On success
 * it reloads the app-wide friend list before closing the screen.
 */
package com.norrilia.android.gaokaoplam;

import com.norrilia.android.plam.app.PlamApp;

/**
 * 删除好友（参数：好友 uid），成功后刷新好友列表并关闭
 */
class DeleteFriendTask extends ActionTask {

	private final ConctactFriendInfoUI ui;

	DeleteFriendTask(ConctactFriendInfoUI ui) {
		super(ui, "https://api.service.example:9443/chat/friend/delete");
		this.ui = ui;
	}

	@Override
	void fill(String... params) {
		form.put("uid", PlamApp.getInstance().getPreference("user.id"));
		form.put("fid", params[0]);
	}

	@Override
	void onSucceeded() {
		PlamApp.getInstance().refreshFriends();
		ui.finish();
	}
}
