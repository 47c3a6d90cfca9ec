package com.norrilia.android.gaokaoplam;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.norrilia.android.plam.app.PlamApp;
import com.norrilia.android.plam.bean.ActionResult;
import com.wl.android.framework.app.App;
import com.wl.android.framework.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 删除好友（参数：好友 uid），成功后刷新好友列表并关闭
 */
class DeleteFriendTask extends AsyncTask<String, Void, ActionResult> {

	private final ConctactFriendInfoUI ui;

	DeleteFriendTask(ConctactFriendInfoUI ui) {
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
		try {
			return new Gson().fromJson(HttpUtil.submit("https://api.service.example:9443/chat/friend/delete", map, "utf-8"), ActionResult.class);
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
		App.showToast(result.getMsg());
		if (result.getStatus() == 200) {
			PlamApp.getInstance().refreshFriends();
			ui.finish();
		}
	}
}
