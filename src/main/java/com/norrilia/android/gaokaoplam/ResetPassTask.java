/*
 * Background task that submits the three values and hands the raw reply string to the UI thread,
 * where the screen's Gson parses it. The loading dialog is dismissed first in every outcome;
 * status 200 sets RESULT_OK and closes the screen.
 */
package com.norrilia.android.gaokaoplam;

import android.os.AsyncTask;

import com.google.gson.JsonObject;
import com.norrilia.android.plam.app.Consts;
import com.wl.android.framework.app.App;
import com.wl.android.framework.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 重设密码（参数：验证码、手机号、签名后的新密码）；成功后关闭重设页，结果交回找回密码页
 */
class ResetPassTask extends AsyncTask<String, Void, String> {

	private final ResetPassUI ui;

	ResetPassTask(ResetPassUI ui) {
		this.ui = ui;
	}

	@Override
	protected String doInBackground(String... params) {
		Map<String, String> map = new HashMap<String, String>();
		// Callers must pass at least three strings in this order: code, phone, password.
		map.put("code", params[0]);
		map.put("phone", params[1]);
		map.put("password", params[2]);
		try {
			return HttpUtil.submit(Consts.URL.API_USER_UPDATE_PASS, map, "utf-8");
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(String json) {
		ui.dismissLoadingDialog();
		// A null body from a failed request skips parsing and leads to the network toast.
		JsonObject result = json == null ? null : ui.gson.fromJson(json, JsonObject.class);
		if (result == null) {
			App.showToast("网络不给力");
			return;
		}
		App.showToast(result.get("msg").getAsString());
		if (result.get("status").getAsInt() == 200) {
			ui.setResult(ResetPassUI.RESULT_OK);
			ui.finish();
		}
	}
}
