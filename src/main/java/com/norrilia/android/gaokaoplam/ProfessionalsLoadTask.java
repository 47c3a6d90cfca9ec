/*
 * Fetches all majors of one school, whose id is the first execute argument, and puts them into the
 * table. There is no paging: each good result replaces the whole list.
 */
package com.norrilia.android.gaokaoplam;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrilia.android.plam.app.Consts;
import com.norrilia.android.plam.entity.Major;
import com.norrilia.android.plam.entity.Responses;
import com.wl.android.framework.app.App;
import com.wl.android.framework.http.KeyValuePair;
import com.wl.android.framework.util.HttpUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 取一所院校（编号）的招生专业，填进专业表
 */
class ProfessionalsLoadTask extends AsyncTask<String, Void, Responses<Major>> {

	private final ProfessionalsUI ui;

	ProfessionalsLoadTask(ProfessionalsUI ui) {
		this.ui = ui;
	}

	@Override
	protected Responses<Major> doInBackground(String... keys) {
		List<KeyValuePair> params = new ArrayList<KeyValuePair>();
		// The request names the "professionals" path segment and the school id; keys[0] must be
		// present.
		params.add(new KeyValuePair("pathSegment", "professionals"));
		params.add(new KeyValuePair("school_id", keys[0]));
		try {
			return new Gson().fromJson(HttpUtil.fetch(Consts.URL.API_SCHOOL_XLIST, params), new TypeToken<Responses<Major>>() {}.getType());
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(Responses<Major> result) {
		ui.dismissLoadingDialog();
		// A fetch or parse error, a non-200 status and a missing list all show the same retry
		// toast, and the current list is kept.
		if (result == null || result.status != 200 || result.list == null) {
			App.showToast("网络不给力，请稍后重试");
			return;
		}
		ui.adapter.notifyDataSetChanged(result.list);
	}
}
