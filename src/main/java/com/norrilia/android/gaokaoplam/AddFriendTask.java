/*
 * Sends a friend request in the background with the current user's id, then on the main thread
 * either opens a chat with this friend or shows the server message. execute must get at least
 * three strings, in this order: friend id, name and remark.
 */
package com.norrilia.android.gaokaoplam;

import android.content.Intent;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.norrilia.android.plam.app.PlamApp;
import com.norrilia.android.plam.bean.ActionResult;
import com.wl.android.framework.app.App;
import com.wl.android.framework.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 发送好友请求（参数：用户 id、姓名、备注）。已是好友时（状态 201）打开和 ta 的聊天
 */
class AddFriendTask extends AsyncTask<String, Void, ActionResult> {

	private final ConctactFriendInfoUI ui;

	AddFriendTask(ConctactFriendInfoUI ui) {
		this.ui = ui;
	}

	@Override
	protected void onPreExecute() {
		ui.showLoadingDialog();
	}

	@Override
	protected ActionResult doInBackground(String... params) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", PlamApp.getInstance().getPreference("user.id"));
		map.put("fid", params[0]);
		map.put("name", params[1]);
		map.put("remark", params[2]);
		try {
			// A failure in the request or in parsing yields null, which is reported as a network
			// error.
			return new Gson().fromJson(HttpUtil.submit("https://api.service.example:9443/chat/friend/add", map, "utf-8"), ActionResult.class);
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(ActionResult result) {
		ui.dismissLoadingDialog();
		if (result == null) {
			App.showToast("网络错误，请稍后再试");
			return;
		}
		// Status 201 skips the toast and opens ChatUI with this friend and contact type 0. It also
		// finishes the info page, so going back does not return to it.
		if (result.getStatus() == 201) {
			ui.startActivity(new Intent(ui, ChatUI.class).putExtra("item.data", ui.friend).putExtra("ContactsType", 0));
			ui.finish();
			return;
		}
		App.showToast(result.getMsg());
	}
}
