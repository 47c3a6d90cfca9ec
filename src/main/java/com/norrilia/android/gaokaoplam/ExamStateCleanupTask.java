/*
 * Posts the user id and secret key to the state-clear endpoint on a background thread and returns
 * nothing, so no UI update follows. Any exception is ignored, and the screen is not told whether
 * the clear worked.
 */
package com.norrilia.android.gaokaoplam;

import android.os.AsyncTask;

import com.norrilia.android.plam.app.PlamApp;
import com.wl.android.framework.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 离开添加高考状态页时：告诉服务器这些状态已看过，清掉新状态的标记
 */
class ExamStateCleanupTask extends AsyncTask<Void, Void, Void> {

	final QyExamStateUI ui;

	ExamStateCleanupTask(QyExamStateUI ui) {
		this.ui = ui;
	}

	@Override
	protected Void doInBackground(Void... params) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", PlamApp.getInstance().getPreference("user.id"));
		map.put("sec", PlamApp.getInstance().getPreference("user.secKey"));
		try {
			HttpUtil.submit("https://api.campus.example:9443/u/exam/state/clear", map, "utf-8");
		} catch (Exception e) {
		}
		return null;
	}
}
