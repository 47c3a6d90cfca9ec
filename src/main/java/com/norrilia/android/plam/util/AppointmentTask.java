/*
 * Posts one user action in the background and parses the reply as an ActionResult. It adds the
 * stored user.id and user.secKey to a copy of the caller's pairs. Back on the UI thread, a missing
 * or unreadable reply shows a network toast and calls onFailure(null). A status other than 200
 * shows the server message and passes it to onFailure. Status 200 goes to onActionResult with the
 * action name given at construction.
 */
package com.norrilia.android.plam.util;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.norrilia.android.plam.bean.ActionResult;
import com.wl.android.framework.app.App;
import com.wl.android.framework.http.KeyValuePair;
import com.wl.android.framework.util.HttpUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 以当前用户（user.id、user.secKey）提交一次操作（预约、回复...）；状态 200 时交给 onActionResult，
 * 否则提示服务器的消息并交给 onFailure
 */
public class AppointmentTask extends AsyncTask<String, Void, ActionResult<Object>> {

	final Context context;
	final List<KeyValuePair> pairs;
	final String url;
	final ActionCallback callback;
	final String action;

	public AppointmentTask(Context context, List<? extends KeyValuePair> pairs, String url, ActionCallback callback, String action) {
		this.context = context;
		// The list is copied, so the credentials added in the background do not change the
		// caller's list.
		this.pairs = new ArrayList<KeyValuePair>(pairs);
		this.url = url;
		this.callback = callback;
		this.action = action;
	}

	@Override
	protected ActionResult<Object> doInBackground(String... params) {
		pairs.add(new KeyValuePair("user.id", App.getInstance().getPreference("user.id")));
		pairs.add(new KeyValuePair("user.secKey", App.getInstance().getPreference("user.secKey")));
		try {
			String json = HttpUtil.fetch(url, pairs);
			return json == null ? null : new Gson().<ActionResult<Object>>fromJson(json, ActionResult.class);
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(ActionResult<Object> result) {
		if (result == null) {
			App.showToast("网络异常，请稍后再试");
			callback.onFailure(null);
		} else if (result.getStatus() != 200) {
			App.showToast(result.getMsg());
			callback.onFailure(result.getMsg());
		} else {
			callback.onActionResult(result, action);
		}
	}
}
