/*
 * Posts a new exam state built from fields the screen filled earlier, with the uid passed in and
 * the secret key from preferences. The fields are read in doInBackground, so they must be set
 * before execute and left unchanged while it runs. On status 200 it resets the page index and
 * starts a fresh page-1 load. Otherwise it toasts the server message or a failure text.
 */
package com.norrilia.android.gaokaoplam;

import android.os.AsyncTask;
import android.widget.Toast;

import com.google.gson.Gson;
import com.norrilia.android.plam.app.PlamApp;
import com.norrilia.android.plam.bean.ActionResult;
import com.wl.android.framework.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 提交用户添加的高考状态（标题、内容、时间、类型、图片地址），成功后从第 1 页重新读取列表
 */
class ExaminationSubmitTask extends AsyncTask<Void, Void, ActionResult<?>> {

	final QyExaminationUI ui;
	final String uid;

	ExaminationSubmitTask(QyExaminationUI ui, String uid) {
		this.ui = ui;
		this.uid = uid;
	}

	@Override
	protected ActionResult<?> doInBackground(Void... params) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		map.put("sec", PlamApp.getInstance().getPreference("user.secKey"));
		map.put("title", ui.stateTitle);
		map.put("content", ui.stateContent);
		map.put("time", ui.stateTime);
		map.put("type", ui.stateType);
		// When no image URL is set, pic is sent as an empty value rather than left out.
		map.put("pic", ui.iconUrl == null ? "" : ui.iconUrl);
		try {
			return new Gson().fromJson(HttpUtil.submit("https://api.campus.example:9443/u/exam/state/add", map, "utf-8"), ActionResult.class);
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(ActionResult<?> result) {
		if (result == null || result.getStatus() != 200) {
			Toast.makeText(ui, result == null ? "提交失败" : result.getMsg(), Toast.LENGTH_SHORT).show();
			return;
		}
		Toast.makeText(ui, "添加成功", Toast.LENGTH_SHORT).show();
		ui.pageIndex = 1;
		new ExaminationLoadTask(ui).execute();
	}
}
