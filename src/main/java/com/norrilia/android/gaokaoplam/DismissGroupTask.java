/*
 * Dissolves a class through ActionTask, posting the group id and the current user id. On success
 * it reloads the app-wide group list and closes the info screen.
 */
package com.norrilia.android.gaokaoplam;

import com.norrilia.android.plam.app.PlamApp;

/**
 * 创建者解散班级（参数：gid），成功后刷新班级列表并关闭
 */
class DismissGroupTask extends ActionTask {

	private final GroupInfoUI ui;

	DismissGroupTask(GroupInfoUI ui) {
		super(ui, "https://api.service.example:9443/chat/group/dismiss");
		this.ui = ui;
	}

	@Override
	void fill(String... params) {
		form.put("gid", params[0]);
		form.put("uid", PlamApp.getInstance().getPreference("user.id"));
	}

	@Override
	void onSucceeded() {
		PlamApp.getInstance().refreshGroups();
		ui.finish();
	}
}
