/*
 * ActionTask that posts a group id, a user id and the signed-in user as operator; on success it
 * reloads the app's group list and closes the calling screen.
 */
package com.norrilia.android.gaokaoplam;

import com.norrilia.android.plam.app.PlamApp;

/**
 * 退出班级或把成员移出班级（参数：gid、uid），成功后刷新班级列表并关闭
 */
class QuitGroupTask extends ActionTask {

	private final BaseUI ui;

	QuitGroupTask(BaseUI ui) {
		super(ui, "https://api.service.example:9443/chat/group/quit");
		this.ui = ui;
	}

	@Override
	void fill(String... params) {
		// params must hold at least two values: the group id first, then the user id.
		form.put("gid", params[0]);
		form.put("uid", params[1]);
		form.put("operator", PlamApp.getInstance().getPreference("user.id"));
	}

	@Override
	void onSucceeded() {
		PlamApp.getInstance().refreshGroups();
		ui.finish();
	}
}
