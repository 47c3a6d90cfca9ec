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
 * 退出班级或把成员移出班级（参数：gid、uid），成功后刷新班级列表并关闭
 */
class QuitGroupTask extends AsyncTask<String, Void, ActionResult> {

	private final BaseUI ui;

	QuitGroupTask(BaseUI ui) {
		this.ui = ui;
	}

	@Override
	protected void onPreExecute() {
		ui.showLoadingDialog();
	}

	@Override
	protected ActionResult doInBackground(String... params) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("gid", params[0]);
		map.put("uid", params[1]);
		map.put("operator", PlamApp.getInstance().getPreference("user.id"));
		try {
			return new Gson().fromJson(HttpUtil.submit("https://api.service.example:9443/chat/group/quit", map, "utf-8"), ActionResult.class);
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
			PlamApp.getInstance().refreshGroups();
			ui.finish();
		}
	}
}
