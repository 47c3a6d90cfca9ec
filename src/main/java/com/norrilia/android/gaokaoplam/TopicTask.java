/*
 * Submits a form in the background behind a loading dialog and reads the reply as an AjaxResult.
 * The two-argument constructor uses the comment-add service path, while the three-argument one
 * lets any BaseUI post to another address. The server's msg is shown on both outcomes, and success
 * sets RESULT_OK and finishes the screen.
 */
package com.norrilia.android.gaokaoplam;

import android.app.Activity;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.norrilia.android.plam.app.Consts;
import com.wl.android.framework.app.App;
import com.wl.android.framework.util.HttpUtil;

import java.util.Map;

/**
 * 在院校交流区发布一条话题（表单：secKey、topic.user.id、topic.school.id、topic.content）；
 * 成功后以 RESULT_OK 关闭发布页
 */
class TopicTask extends AsyncTask<Void, Void, String> {

	final BaseUI ui;
	final Map<String, String> params;
	final String url;

	TopicTask(TopicAddUI ui, Map<String, String> params) {
		this(ui, params, Consts.URL.SERVICE + "api/comment/add.do");
	}

	TopicTask(BaseUI ui, Map<String, String> params, String url) {
		this.ui = ui;
		this.params = params;
		this.url = url;
	}

	@Override
	protected void onPreExecute() {
		ui.showLoadingDialog();
	}

	@Override
	protected String doInBackground(Void... v) {
		try {
			return HttpUtil.submit(url, params, "utf-8");
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(String result) {
		ui.dismissLoadingDialog();
		// A null reply, after any submit exception, shows the comment-failed string instead of a
		// server message.
		if (result == null) {
			App.showToast(ui.getString(R.string.comment_failed));
			return;
		}
		AjaxResult<?> ar = new Gson().fromJson(result, AjaxResult.class);
		App.showToast(ar.msg);
		if (ar.success) {
			ui.setResult(Activity.RESULT_OK);
			ui.finish();
		}
	}
}
