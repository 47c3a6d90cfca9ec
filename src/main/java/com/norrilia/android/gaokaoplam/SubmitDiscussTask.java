/*
 * Posts a comment form in the background behind a loading dialog, then reads the reply as an
 * AjaxResult. A null reply, from any submit exception, shows the comment-failed string; success
 * sets RESULT_OK and finishes the screen, and failure shows the server's msg.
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
 * 发布一条资讯评论（表单 maps：secKey、discuss.user.id、discuss.news.id、discuss.content）；
 * 成功后以 RESULT_OK 关闭发布页
 */
class SubmitDiscussTask extends AsyncTask<Void, Void, String> {

	private final DiscussAddUI ui;
	private final Map<String, String> maps;

	SubmitDiscussTask(DiscussAddUI ui, Map<String, String> maps) {
		this.ui = ui;
		this.maps = maps;
	}

	@Override
	protected void onPreExecute() {
		ui.showLoadingDialog();
	}

	@Override
	protected String doInBackground(Void... v) {
		try {
			return HttpUtil.submit(Consts.URL.SERVICE + "api/comment/add.do", maps, "utf-8");
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(String result) {
		ui.dismissLoadingDialog();
		if (result == null) {
			App.showToast(ui.getString(R.string.comment_failed));
			return;
		}
		// A fresh Gson parses the reply; its success and msg fields pick the branch below.
		AjaxResult ar = new Gson().fromJson(result, AjaxResult.class);
		if (ar.success) {
			App.showToast("发布成功");
			// The result code is set before finish so it reaches the screen that started this one.
			ui.setResult(Activity.RESULT_OK);
			ui.finish();
		} else {
			App.showToast(ar.msg);
		}
	}
}
