/*
 * Fetches a school's admission history rows using a snapshot of the screen's query parameters.
 * After dismissing the loading dialog, it either passes the rows to the adapter or shows a toast.
 */
package com.norrilia.android.gaokaoplam;

import android.os.AsyncTask;

import com.norrilia.android.plam.app.Consts;
import com.norrilia.android.plam.entity.DHistory;
import com.norrilia.android.plam.entity.Responses;
import com.wl.android.framework.app.App;
import com.wl.android.framework.http.KeyValuePair;
import com.wl.android.framework.util.HttpUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 取院校历年录取表（pathSegment histories、院校编号、年份、地区、科目、批次），替换表中的内容
 */
class LoadHistoriesTask extends AsyncTask<Void, Void, Responses<DHistory>> {

	private final CopyOfHistorysUI ui;
	private final List<KeyValuePair> params;

	LoadHistoriesTask(CopyOfHistorysUI ui) {
		this.ui = ui;
		// Copying at construction keeps this request unchanged if the screen edits its query list
		// while the task runs.
		params = new ArrayList<KeyValuePair>(ui.queryParams);
	}

	@Override
	protected Responses<DHistory> doInBackground(Void... args) {
		try {
			return ui.gson.fromJson(HttpUtil.fetch(Consts.URL.API_SCHOOL_XLIST, params), ui.listType);
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(Responses<DHistory> result) {
		ui.dismissLoadingDialog();
		// A failed fetch, a non-200 status and a missing list all show the same toast.
		if (result == null || result.status != 200 || result.list == null) {
			App.showToast("网络不给力，请稍后重试");
			return;
		}
		ui.adapter.notifyDataSetChanged(result.list);
	}
}
