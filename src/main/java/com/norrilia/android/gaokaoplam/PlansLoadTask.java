/*
 * Loads one page of a school's plans; page 1 replaces the adapter's list and later pages append.
 * The constructor writes the page into ui.params[0] and copies every pair, so the request is fixed
 * when it is built. An error, a non-200 status or a missing list only ends the dialog and the
 * refresh.
 */
package com.norrilia.android.gaokaoplam;

import android.os.AsyncTask;

import com.norrilia.android.plam.app.Consts;
import com.norrilia.android.plam.entity.Major;
import com.norrilia.android.plam.entity.Responses;
import com.wl.android.framework.http.KeyValuePair;
import com.wl.android.framework.util.HttpUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 取一页院校招生计划（院校代号、年份、批次、省份、科类）：第一页替换列表，以后的页接在后面，
 * 还有没取到的计划时可上拉加载
 */
class PlansLoadTask extends AsyncTask<Void, Void, Responses<Major>> {

	private final PlansUI ui;
	private final int page;
	private final List<KeyValuePair> params = new ArrayList<KeyValuePair>();

	PlansLoadTask(PlansUI ui) {
		this.ui = ui;
		this.page = ui.page;
		ui.params.get(0).setValue(String.valueOf(page));
		for (KeyValuePair pair : ui.params)
			params.add(new KeyValuePair(pair.getKey(), pair.getValue()));
	}

	@Override
	protected Responses<Major> doInBackground(Void... args) {
		try {
			return ui.gson.fromJson(HttpUtil.fetch(Consts.URL.API_DPLAN_LIST, params), ui.type);
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(Responses<Major> result) {
		ui.dismissLoadingDialog();
		ui.listView.onRefreshComplete();
		if (result == null || result.status != 200 || result.list == null)
			return;
		if (page == 1)
			ui.adapter.notifyDataSetChanged(result.list);
		else
			ui.adapter.addList(result.list);
		// Example: 40 rows held with a total of 53 leaves hasMore true; 53 of 53 sets it false.
		ui.hasMore = ui.adapter.getCount() < result.total;
	}
}
