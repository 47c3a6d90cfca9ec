/*
 * ActionTask that posts only the current user's id to clear verification messages. On status 200
 * the list adapter is given a new empty list.
 */
package com.norrilia.android.gaokaoplam;

import com.norrilia.android.plam.app.PlamApp;
import com.zx.andorid.chat.model.Contact;

import java.util.ArrayList;

/**
 * 清空发给当前用户的验证消息，成功后清空列表
 */
class ClearVerificationTask extends ActionTask {

	private final VerificationUi ui;

	ClearVerificationTask(VerificationUi ui) {
		super(ui, "https://api.service.example:9443/chat/verify/clear");
		this.ui = ui;
	}

	@Override
	void fill(String... params) {
		form.put("uid", PlamApp.getInstance().getPreference("user.id"));
	}

	@Override
	void onSucceeded() {
		ui.adapter.notifyDataSetChanged(new ArrayList<Contact>());
	}
}
