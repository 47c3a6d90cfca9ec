/*
 * Posts the registration form in the background and hands the raw JSON reply, or null after any
 * exception, to the registration screen's handler as message 0. All parsing and messages are left
 * to that handler.
 */
package com.norrilia.android.gaokaoplam;

import android.os.AsyncTask;

import com.norrilia.android.plam.app.Consts;
import com.wl.android.framework.util.HttpUtil;

import java.util.Map;

/**
 * 把注册资料提交到服务器，返回的 JSON（失败时为 null）交给 RegisterInfoAuthUI.handler
 */
class SubmitRegistrationTask extends AsyncTask<Void, Void, String> {

	private final RegisterInfoAuthUI ui;
	private final Map<String, String> params;

	SubmitRegistrationTask(RegisterInfoAuthUI ui, Map<String, String> params) {
		this.ui = ui;
		this.params = params;
	}

	@Override
	protected String doInBackground(Void... v) {
		try {
			return HttpUtil.submit(Consts.URL.API_USER_REGISTER, params, "utf-8");
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(String json) {
		// The JSON travels as the message's obj, so the handler must accept a null obj.
		ui.handler.obtainMessage(0, json).sendToTarget();
	}
}
