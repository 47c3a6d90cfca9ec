/*
 * Loads the user's exam states with the user id and secret key. The screen's loading dialog shows
 * before the request and is dismissed afterwards. An anonymous TypeToken keeps ExamItem as the
 * list's element type for Gson. On status 200 the same full list is handed to all five fragments,
 * while a null result or another status leaves them untouched.
 */
package com.norrilia.android.gaokaoplam;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrilia.android.plam.app.PlamApp;
import com.norrilia.android.plam.bean.ActionResult;
import com.norrilia.android.plam.model.ExamItem;
import com.wl.android.framework.http.KeyValuePair;
import com.wl.android.framework.util.HttpUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 读取用户的高考状态，五个标签各显示自己类型的
 */
class ExamStateLoadTask extends AsyncTask<Void, Void, ActionResult<ExamItem>> {

	final QyExamStateUI ui;

	ExamStateLoadTask(QyExamStateUI ui) {
		this.ui = ui;
	}

	@Override
	protected void onPreExecute() {
		ui.stateLoadingDialog.show();
	}

	@Override
	protected ActionResult<ExamItem> doInBackground(Void... params) {
		List<KeyValuePair> kvs = new ArrayList<KeyValuePair>();
		kvs.add(new KeyValuePair("uid", PlamApp.getInstance().getPreference("user.id")));
		kvs.add(new KeyValuePair("sec", PlamApp.getInstance().getPreference("user.secKey")));
		try {
			return new Gson().fromJson(HttpUtil.fetch("https://api.campus.example:9443/u/exam/state", kvs),
					new TypeToken<ActionResult<ExamItem>>() {}.getType());
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(ActionResult<ExamItem> result) {
		ui.stateLoadingDialog.dismiss();
		// Null covers both network and parse failures, since doInBackground catches every
		// exception.
		if (result == null || result.getStatus() != 200)
			return;
		ui.firstFragment.setStates(result.getList());
		ui.secondFragment.setStates(result.getList());
		ui.thirdFragment.setStates(result.getList());
		ui.fourthFragment.setStates(result.getList());
		ui.fifthFragment.setStates(result.getList());
	}
}
