/*
 * Requests the full member list of a group and hands it to the adapter's setItems on a 200 answer.
 * A failure or other status leaves the current members unchanged and shows nothing.
 */
package com.norrilia.android.gaokaoplam;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.norrilia.android.plam.app.DateFormats;
import com.norrilia.android.plam.bean.ActionResult;
import com.wl.android.framework.http.KeyValuePair;
import com.wl.android.framework.net.HttpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 重新加载班级的全部成员（参数：gid、uid）
 */
class GroupUsersLoadTask extends AsyncTask<String, Void, ActionResult> {

	private final GroupUsersUI ui;

	GroupUsersLoadTask(GroupUsersUI ui) {
		this.ui = ui;
	}

	@Override
	protected ActionResult doInBackground(String... params) {
		List<KeyValuePair> list = new ArrayList<KeyValuePair>();
		// The task must be executed with the group id followed by the user id.
		list.add(new KeyValuePair("id", params[0]));
		list.add(new KeyValuePair("uid", params[1]));
		try {
			String json = HttpUtils.request("https://api.school-app.example:9443/chat/group/group_list_users", list);
			// Parsed with the type held in DateFormats.actionResultType.
			return new Gson().fromJson(json, DateFormats.actionResultType);
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(ActionResult result) {
		if (result != null && result.getStatus() == 200)
			ui.adapter.setItems(result.getList());
	}
}
