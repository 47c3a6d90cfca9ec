/*
 * Fetches the member list for the chat screen's request parameters. On status 200 it sets the
 * screen's isPublic flag to whether the first member's id equals the current user id. Failures
 * leave isPublic as it was.
 */
package com.norrilia.android.gaokaoplam;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.norrilia.android.plam.app.DateFormats;
import com.norrilia.android.plam.app.PlamApp;
import com.norrilia.android.plam.bean.ActionResult;
import com.wl.android.framework.util.HttpUtil;
import com.zx.andorid.chat.model.Contact;

import java.util.List;

/**
 * 群聊：读取群成员（参数 id 为 gid），第一位成员（群主）是自己时可以发布公告（isPublic）
 */
class LoadGroupMembersTask extends AsyncTask<Void, Void, ActionResult<Contact>> {

	final ChatUI ui;

	LoadGroupMembersTask(ChatUI ui) {
		this.ui = ui;
	}

	@Override
	protected ActionResult<Contact> doInBackground(Void... params) {
		try {
			String json = HttpUtil.fetch("https://api.school-app.example:9443/chat/group/group_list_users", ui.params);
			return new Gson().fromJson(json, DateFormats.contactListType);
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(ActionResult<Contact> result) {
		if (result != null && result.getStatus() == 200) {
			List<Contact> users = result.getList();
			// The size check gives false for an empty list instead of reading index 0.
			ui.isPublic = users.size() > 0 && PlamApp.getInstance().getPreference("user.id").equals(users.get(0).id);
		}
	}
}
