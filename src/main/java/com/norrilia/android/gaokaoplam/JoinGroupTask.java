package com.norrilia.android.gaokaoplam;

import android.os.AsyncTask;

import com.norrilia.android.plam.app.PlamApp;
import com.norrilia.android.plam.bean.ActionResult;
import com.wl.android.framework.app.App;
import com.wl.android.framework.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 申请加入班级（参数：附言），等班级的创建者或管理员验证；发出后关闭
 */
class JoinGroupTask extends AsyncTask<String, Void, ActionResult> {

	private final ConctactAddGroupUI ui;

	JoinGroupTask(ConctactAddGroupUI ui) {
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
		map.put("gid", ui.group.gid);
		map.put("remark", params[0]);
		try {
			return ui.gson.fromJson(HttpUtil.submit("https://api.service.example:9443/chat/group/join", map, "utf-8"), ActionResult.class);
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
		if (result.getStatus() == 200)
			ui.finish();
	}
}
