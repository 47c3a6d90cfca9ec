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
 * 设置或取消管理员（参数：成员 id、gid、"1" 或 "0"）；成功后记下新标记，菜单下次重建
 */
class SetManagerTask extends AsyncTask<String, Void, ActionResult> {

	private final ConctactFriendInfoUI ui;
	private String manager;

	SetManagerTask(ConctactFriendInfoUI ui) {
		this.ui = ui;
	}

	@Override
	protected void onPreExecute() {
		ui.showLoadingDialog();
	}

	@Override
	protected ActionResult doInBackground(String... params) {
		manager = params[2];
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", params[0]);
		map.put("gid", params[1]);
		map.put("manager", manager);
		map.put("operator", PlamApp.getInstance().getPreference("user.id"));
		try {
			return new Gson().fromJson(HttpUtil.submit("https://api.service.example:9443/chat/group/set_manager", map, "utf-8"), ActionResult.class);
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
			ui.friend.manager = manager;
			ui.actionMenu = null;
		}
	}
}
