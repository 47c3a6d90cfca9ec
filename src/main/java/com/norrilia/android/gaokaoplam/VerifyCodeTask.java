/*
 * Requests a registration code for the phone number passed to execute and, on status 200, stores
 * the reply's data string in the register screen's verifyCode and sends message 0 to its countdown
 * handler. The server's msg is shown for any parsed reply; a null reply shows a network message.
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
 * 为手机号（参数）向服务器要注册验证码。服务器用短信把验证码发给用户，返回的是验证码的签名片段，
 * 存入 RegisterUI.verifyCode 供“下一步”核对；然后开始倒计时
 */
class VerifyCodeTask extends AsyncTask<String, Void, String> {

	private final RegisterUI ui;

	VerifyCodeTask(RegisterUI ui) {
		this.ui = ui;
	}

	@Override
	protected String doInBackground(String... params) {
		Map<String, String> map = new HashMap<String, String>();
		// Only the first execute argument is used, as the phone number.
		map.put("phone", params[0]);
		try {
			return HttpUtil.submit(Consts.URL.API_GETCODE, map, "utf-8");
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(String json) {
		ui.dismissLoadingDialog();
		JsonObject result = json == null ? null : ui.gson.fromJson(json, JsonObject.class);
		if (result == null) {
			App.showToast("网络不给力");
			return;
		}
		App.showToast(result.get("msg").getAsString());
		if (result.get("status").getAsInt() == 200) {
			// verifyCode changes only on status 200, and is set before the countdown starts.
			ui.verifyCode = result.get("data").getAsString();
			ui.countdownHandler.sendEmptyMessage(0);
		}
	}
}
