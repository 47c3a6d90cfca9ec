/*
 * Shows the loading dialog, fetches school info for the id given as the first argument, and posts
 * the result to ui.handler as message 1. Only the first list entry of a 200 answer is used. A
 * failed request, parse error, other status or empty list posts null, which InfoHandler shows as
 * missing info.
 */
package com.norrilia.android.gaokaoplam;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrilia.android.plam.app.Consts;
import com.norrilia.android.plam.bean.SchoolItem2;
import com.norrilia.android.plam.entity.Responses;
import com.wl.android.framework.http.KeyValuePair;
import com.wl.android.framework.util.HttpUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 按院校编号取院校信息（名称、简介、图片），交给院校信息页的 handler 显示；取不到时交 null
 */
class InfoLoadTask extends AsyncTask<String, Void, SchoolItem2> {

	private final SchoolInfoUI ui;

	InfoLoadTask(SchoolInfoUI ui) {
		this.ui = ui;
	}

	@Override
	protected void onPreExecute() {
		ui.showLoadingDialog();
	}

	@Override
	protected SchoolItem2 doInBackground(String... keys) {
		List<KeyValuePair> params = new ArrayList<KeyValuePair>();
		params.add(new KeyValuePair("school_id", keys[0]));
		try {
			Responses<SchoolItem2> result = new Gson().fromJson(HttpUtil.fetch(Consts.URL.API_SCHOOL_INFO, params),
					new TypeToken<Responses<SchoolItem2>>() {}.getType());
			return result.status == 200 && result.list != null && !result.list.isEmpty() ? result.list.get(0) : null;
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(SchoolItem2 school) {
		ui.dismissLoadingDialog();
		// The dialog is closed first, then the handler message carries the school, or null, as
		// obj.
		ui.handler.obtainMessage(1, school).sendToTarget();
	}
}
