/*
 * Sends the join request through ActionTask, which owns the form and the request flow; fill adds
 * the current user id, the shown group's gid and the message.
 */
package com.norrilia.android.gaokaoplam;

import com.norrilia.android.plam.app.PlamApp;

/**
 * 申请加入班级（参数：附言），等班级的创建者或管理员验证；发出后关闭
 */
class JoinGroupTask extends ActionTask {

	private final ConctactAddGroupUI ui;

	JoinGroupTask(ConctactAddGroupUI ui) {
		super(ui, "https://api.service.example:9443/chat/group/join");
		this.ui = ui;
	}

	@Override
	void fill(String... params) {
		form.put("uid", PlamApp.getInstance().getPreference("user.id"));
		form.put("gid", ui.group.gid);
		// Only the first argument is read, so the task must be run with the message as its first
		// parameter.
		form.put("remark", params[0]);
	}

	@Override
	void onSucceeded() {
		ui.finish();
	}
}
