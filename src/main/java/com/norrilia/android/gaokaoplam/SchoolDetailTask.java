/*
 * Shows the loading dialog, fetches one school's info by id together with the stored user id and
 * key, and parses it with the screen's Gson and type. On success the first list entry becomes
 * ui.school and sets the title, the star button and the web view text.
 */
package com.norrilia.android.gaokaoplam;

import android.os.AsyncTask;
import android.webkit.WebView;

import com.norrilia.android.plam.app.Consts;
import com.norrilia.android.plam.app.PlamApp;
import com.norrilia.android.plam.bean.SchoolItem2;
import com.norrilia.android.plam.entity.Responses;
import com.wl.android.framework.app.App;
import com.wl.android.framework.http.KeyValuePair;
import com.wl.android.framework.util.HttpUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 取一所院校的详情（school_id；登录时带上用户，服务器据此说明是否已关注）：标题为校名，简介显示
 * 在网页中，右上角的星表示是否已关注
 */
class SchoolDetailTask extends AsyncTask<String, Void, Responses<SchoolItem2>> {

	private final SchoolDescriptionUI ui;

	SchoolDetailTask(SchoolDescriptionUI ui) {
		this.ui = ui;
	}

	@Override
	protected void onPreExecute() {
		ui.showLoadingDialog();
	}

	@Override
	protected Responses<SchoolItem2> doInBackground(String... ids) {
		List<KeyValuePair> params = new ArrayList<KeyValuePair>();
		params.add(new KeyValuePair("school_id", ids[0]));
		params.add(new KeyValuePair("uid", PlamApp.getInstance().getPreference("user.id")));
		params.add(new KeyValuePair("secKey", PlamApp.getInstance().getPreference("user.secKey")));
		try {
			// Any network or parse exception becomes null, which onPostExecute reports with the
			// fixed network text.
			return ui.gson.fromJson(HttpUtil.fetch(Consts.URL.API_SCHOOL_INFO, params), ui.type);
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(Responses<SchoolItem2> result) {
		// The dialog is dismissed before any check, so it closes in every outcome.
		ui.dismissLoadingDialog();
		// A reply with status other than 200 or an empty list shows the server's msg; only a null
		// result gets the fixed text.
		if (result == null || result.status != 200 || result.list == null || result.list.isEmpty()) {
			App.showToast(result == null ? "网络不给力，请稍后重试" : result.msg);
			return;
		}
		// Only the first entry is used; further entries are ignored.
		ui.school = result.list.get(0);
		ui.setTitle(ui.school.name);
		// 已关注时右上角换成实心的星，并带上标记，再点就取消关注
		ui.rightButton.setTag(ui.school.attention ? "attention" : null);
		ui.rightButton.setImageResource(ui.school.attention ? R.drawable.qy_xing2 : R.drawable.qy_xing1);
		// A null descr becomes an empty string, so the body is empty rather than the text "null"
		// that string joining would give.
		String html = "<html><body>" + (ui.school.descr == null ? "" : ui.school.descr) + "</body></html>";
		((WebView) ui.findViewById(R.id.webView)).loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
	}
}
