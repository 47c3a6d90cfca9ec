/*
 * Base for tasks that post a form and report the outcome. On the main thread the loading dialog
 * opens first. In the background a subclass fills the shared form from the execute arguments, and
 * the reply is posted and parsed into an ActionResult. Back on the main thread the dialog closes
 * and the server message is shown. Only status 200 goes on to onSucceeded.
 */
package com.norrilia.android.gaokaoplam;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.norrilia.android.plam.bean.ActionResult;
import com.wl.android.framework.app.App;
import com.wl.android.framework.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 概述：提交一个操作（表单 POST），显示加载框并提示服务器的消息；成功（status 200）后交给 onSucceeded
 */
abstract class ActionTask extends AsyncTask<String, Void, ActionResult> {

	/**
	 * Shared form that fill writes on the background thread just before the submit. Subclasses add
	 * their fields here and nowhere else.
	 */
	final Map<String, String> form = new HashMap<String, String>();
	private final BaseUI ui;
	private final String url;

	ActionTask(BaseUI ui, String url) {
		this.ui = ui;
		this.url = url;
	}

	/** 由 execute 的参数填写表单 */
	abstract void fill(String... params);

	abstract void onSucceeded();

	@Override
	protected void onPreExecute() {
		ui.showLoadingDialog();
	}

	@Override
	protected ActionResult doInBackground(String... params) {
		fill(params);
		try {
			// Any network or parse failure becomes null, which onPostExecute reports as a network
			// error.
			return new Gson().fromJson(HttpUtil.submit(url, form, "utf-8"), ActionResult.class);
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
			onSucceeded();
	}
}
