/*
 * Shows a loading dialog and posts the phone and password form as UTF-8 in the background. On the
 * main thread it dismisses the dialog and parses the reply with the screen's Gson and userType.
 */
package com.norrilia.android.gaokaoplam;

import android.os.AsyncTask;

import com.norrilia.android.plam.app.Consts;
import com.norrilia.android.plam.app.PlamApp;
import com.norrilia.android.plam.bean.UserInfo;
import com.wl.android.framework.app.App;
import com.wl.android.framework.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录：提交手机号和密码，成功后保存用户并进入应用，失败时提示服务器的消息
 */
class LoginTask extends AsyncTask<String, Void, String> {

	private final LoginUI ui;

	LoginTask(LoginUI ui) {
		this.ui = ui;
	}

	@Override
	protected void onPreExecute() {
		ui.showLoadingDialog();
	}

	@Override
	protected String doInBackground(String... params) {
		// params[0] must be the phone number and params[1] the password.
		Map<String, String> form = new HashMap<String, String>();
		form.put("phone", params[0]);
		form.put("password", params[1]);
		try {
			return HttpUtil.submit(Consts.URL.API_USER_LOGIN, form, "utf-8");
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(String json) {
		ui.dismissLoadingDialog();
		// A null reply, from a failed request, is not parsed and leads to the network toast.
		AjaxResult<UserInfo> result = json == null ? null : ui.gson.fromJson(json, ui.userType);
		if (result == null) {
			App.showToast("网络不给力");
		} else if (result.success) {
			// The user is saved before entering the app so the screens that follow can find it.
			PlamApp.getInstance().saveUser(result.json);
			ui.enterApp();
		} else {
			App.showToast(result.msg);
		}
	}
}
