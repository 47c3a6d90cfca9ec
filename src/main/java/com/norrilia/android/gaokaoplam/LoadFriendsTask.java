/*
 * Fetches the first page of up to 100 friends for the user id stored in the app config. When the
 * reply has status 200, the list goes to the invite screen's adapter. A null result or another
 * status leaves the adapter unchanged and shows no message.
 */
package com.norrilia.android.gaokaoplam;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.norrilia.android.plam.app.DateFormats;
import com.norrilia.android.plam.bean.ActionResult;
import com.wl.android.framework.app.App;
import com.wl.android.framework.http.KeyValuePair;
import com.wl.android.framework.util.HttpUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 加载可以邀请的同学（自己的好友）
 */
class LoadFriendsTask extends AsyncTask<Void, Void, ActionResult> {

	private final ContactsGroupInviteUI ui;

	LoadFriendsTask(ContactsGroupInviteUI ui) {
		this.ui = ui;
	}

	@Override
	protected ActionResult doInBackground(Void... v) {
		List<KeyValuePair> list = new ArrayList<KeyValuePair>();
		list.add(new KeyValuePair("page", "1"));
		list.add(new KeyValuePair("size", "100"));
		// The user id comes from the app config with a default value, while other tasks read it
		// through PlamApp preferences.
		list.add(new KeyValuePair("uid", App.getConfig().getString("user.id", "")));
		try {
			// Only page 1 is requested, so the invite list never holds more than what the server
			// returns for that single page.
			return new Gson().fromJson(HttpUtil.fetch("https://api.service.example:9443/chat/friend/list", list), DateFormats.contactListType);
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
