/*
 * Submits the phone number in the background to request a password reset code, then on the main
 * thread shows the server's msg. When status is 200 it starts the countdown and opens the reset
 * screen with the number. The phone is kept in a field because onPostExecute needs it after
 * doInBackground returns.
 */
package com.norrilia.android.gaokaoplam;

import android.content.Intent;
import android.os.AsyncTask;

import com.google.gson.JsonObject;
import com.norrilia.android.plam.app.Consts;
import com.wl.android.framework.app.App;
import com.wl.android.framework.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 找回密码：请服务器给手机号（参数）发验证码；成功后开始倒计时并打开重设密码页
 */
class FindPassTask extends AsyncTask<String, Void, String> {

	private final FindPassUI ui;
	private String phone;

	FindPassTask(FindPassUI ui) {
		this.ui = ui;
	}

	@Override
	protected String doInBackground(String... params) {
		// params[0] must be the phone number; it is also the phoneNum extra passed to the reset
		// screen.
		phone = params[0];
		Map<String, String> map = new HashMap<String, String>();
		map.put("phone", phone);
		try {
			return HttpUtil.submit(Consts.URL.API_PASS_FORGET, map, "utf-8");
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(String json) {
		ui.dismissLoadingDialog();
		// A null reply from a failed request skips parsing and leads to the network toast.
		JsonObject result = json == null ? null : ui.gson.fromJson(json, JsonObject.class);
		if (result == null) {
			App.showToast("网络不给力");
			return;
		}
		App.showToast(result.get("msg").getAsString());
		if (result.get("status").getAsInt() == 200) {
			ui.countdownHandler.sendEmptyMessage(0);
			// Request code 0 routes the reset screen's result back to FindPassUI's
			// onActivityResult.
			ui.startActivityForResult(new Intent(ui, ResetPassUI.class).putExtra("phoneNum", phone), 0);
		}
	}
}
