/*
 * Submits the feedback screen's extras as a form in the background and shows the server's msg;
 * status 200 closes the screen, and a null reply shows a network message.
 */
package com.norrilia.android.gaokaoplam;

import android.os.AsyncTask;

import com.google.gson.JsonObject;
import com.norrilia.android.plam.app.Consts;
import com.wl.android.framework.app.App;
import com.wl.android.framework.util.HttpUtil;

/**
 * 把反馈（FeedbackUI.extras：fb.targetId、fb.content）提交到服务器；成功后关闭反馈页
 */
class SubmitFeedbackTask extends AsyncTask<Void, Void, String> {

	private final FeedbackUI ui;

	SubmitFeedbackTask(FeedbackUI ui) {
		this.ui = ui;
	}

	@Override
	protected String doInBackground(Void... v) {
		try {
			return HttpUtil.submit(Consts.URL.SERVICE + "api/feedback/add.do", ui.extras, "utf-8");
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(String json) {
		ui.dismissLoadingDialog();
		// A null body, including one from a failed submit, skips parsing.
		JsonObject result = json == null ? null : ui.gson.fromJson(json, JsonObject.class);
		if (result == null) {
			App.showToast("网络不给力");
			return;
		}
		// The msg is shown whatever the status, so a rejected feedback still shows the server's
		// reason.
		App.showToast(result.get("msg").getAsString());
		if (result.get("status").getAsInt() == 200)
			ui.finish();
	}
}
