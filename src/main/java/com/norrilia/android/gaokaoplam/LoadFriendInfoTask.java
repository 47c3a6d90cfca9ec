/*
 * Shows a loading dialog, then fetches one user's profile by id together with the current user id.
 * The reply is parsed into an ActionResult of string maps using the static type token. On the main
 * thread the dialog is dismissed first. Then either the first map in the list goes to the screen
 * or a toast is shown.
 */
package com.norrilia.android.gaokaoplam;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrilia.android.plam.app.PlamApp;
import com.norrilia.android.plam.bean.ActionResult;
import com.wl.android.framework.app.App;
import com.wl.android.framework.http.KeyValuePair;
import com.wl.android.framework.util.HttpUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 加载用户资料（参数：用户 id）；资料里的 status "0" 表示已是好友
 */
class LoadFriendInfoTask extends AsyncTask<String, Void, ActionResult<Map<String, String>>> {

	/**
	 * The generic type token lets Gson build the nested ActionResult of string maps. It is created
	 * once and shared by every instance.
	 */
	private static final Type infoType = new TypeToken<ActionResult<Map<String, String>>>() {
	}.getType();

	private final ConctactFriendInfoUI ui;

	LoadFriendInfoTask(ConctactFriendInfoUI ui) {
		this.ui = ui;
	}

	@Override
	protected void onPreExecute() {
		ui.showLoadingDialog();
	}

	@Override
	protected ActionResult<Map<String, String>> doInBackground(String... params) {
		List<KeyValuePair> list = new ArrayList<KeyValuePair>();
		list.add(new KeyValuePair("uid", PlamApp.getInstance().getPreference("user.id")));
		list.add(new KeyValuePair("fid", params[0]));
		try {
			return new Gson().fromJson(HttpUtil.fetch("https://api.service.example:9443/chat/friend/info", list), infoType);
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(ActionResult<Map<String, String>> result) {
		ui.dismissLoadingDialog();
		// Status must be exactly 200 and the list non-empty. Any other reply shows the server's
		// message; a null result, from a failed fetch or parse, shows the network message.
		if (result == null || result.getStatus() != 200 || result.getList() == null || result.getList().isEmpty()) {
			App.showToast(result == null ? "网络错误，请稍后再试" : result.getMsg());
			return;
		}
		ui.showFriendInfo(result.getList().get(0));
	}
}
