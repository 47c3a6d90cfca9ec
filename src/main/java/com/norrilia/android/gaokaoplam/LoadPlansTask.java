/*
 * Fetches a school's enrolment plan rows with a copy of the screen's query parameters. After the
 * loading dialog is dismissed, it hands the rows to the adapter or shows a toast.
 */
package com.norrilia.android.gaokaoplam;

import android.os.AsyncTask;

import com.norrilia.android.plam.app.Consts;
import com.norrilia.android.plam.entity.Plan;
import com.norrilia.android.plam.entity.Responses;
import com.wl.android.framework.app.App;
import com.wl.android.framework.http.KeyValuePair;
import com.wl.android.framework.util.HttpUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 取院校招生计划表（pathSegment plans、院校编号、年份、地区），替换表中的内容
 */
class LoadPlansTask extends AsyncTask<Void, Void, Responses<Plan>> {

	private final CopyOfPlansUI ui;
	private final List<KeyValuePair> params;

	LoadPlansTask(CopyOfPlansUI ui) {
		this.ui = ui;
		// The copy taken here means later edits to ui.queryParams do not reach a request already
		// under way.
		params = new ArrayList<KeyValuePair>(ui.queryParams);
	}

	@Override
	protected Responses<Plan> doInBackground(Void... args) {
		try {
			return ui.gson.fromJson(HttpUtil.fetch(Consts.URL.API_SCHOOL_XLIST, params), ui.listType);
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(Responses<Plan> result) {
		ui.dismissLoadingDialog();
		// Every failure case, whether null, non-200 or no list, ends with one shared toast.
		if (result == null || result.status != 200 || result.list == null) {
			App.showToast("网络不给力，请稍后重试");
			return;
		}
		ui.adapter.notifyDataSetChanged(result.list);
	}
}
