/*
 * Sends a request to set or clear a group member's manager flag and, on success, stores the new
 * flag on the shown friend and drops the cached action menu.
 */
package com.norrilia.android.gaokaoplam;

import com.norrilia.android.plam.app.PlamApp;

/**
 * 设置或取消管理员（参数：成员 id、gid、"1" 或 "0"）；成功后记下新标记，菜单下次重建
 */
class SetManagerTask extends ActionTask {

	private final ConctactFriendInfoUI ui;
	private String manager;

	SetManagerTask(ConctactFriendInfoUI ui) {
		super(ui, "https://api.service.example:9443/chat/group/set_manager");
		this.ui = ui;
	}

	@Override
	void fill(String... params) {
		// The third parameter is kept so onSucceeded can copy it to the friend.
		manager = params[2];
		form.put("uid", params[0]);
		form.put("gid", params[1]);
		form.put("manager", manager);
		form.put("operator", PlamApp.getInstance().getPreference("user.id"));
	}

	@Override
	void onSucceeded() {
		ui.friend.manager = manager;
		ui.actionMenu = null;
	}
}
