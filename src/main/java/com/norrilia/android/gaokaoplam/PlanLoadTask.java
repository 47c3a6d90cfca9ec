/*
 * Loads one page of plans for DPlanUI; page 1 replaces the adapter's list and later pages append.
 * The constructor writes the page into requestParams[0], copies every pair, and adds "mode" as
 * "school" or "major" from ui.schoolMode.
 */
package com.norrilia.android.gaokaoplam;

import android.os.AsyncTask;

import com.norrilia.android.plam.entity.DPlan;
import com.norrilia.android.plam.entity.Responses;
import com.wl.android.framework.http.KeyValuePair;
import com.wl.android.framework.util.HttpUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 取一页招生计划：第一页替换列表，以后的页接在后面；"mode" 告诉服务器按院校还是按专业
 */
public class PlanLoadTask extends AsyncTask<Void, Void, Responses<DPlan>> {

	final DPlanUI ui;
	final int page;
	final List<KeyValuePair> params;

	public PlanLoadTask(DPlanUI ui) {
		this.ui = ui;
		this.page = ui.page;
		ui.requestParams.get(0).setValue(String.valueOf(page));
		// Copying each key and value into a new pair keeps the request fixed even if the UI edits
		// its parameters while the request runs.
		params = new ArrayList<KeyValuePair>();
		for (KeyValuePair pair : ui.requestParams)
			params.add(new KeyValuePair(pair.getKey(), pair.getValue()));
		params.add(new KeyValuePair("mode", ui.schoolMode ? "school" : "major"));
	}

	@Override
	protected Responses<DPlan> doInBackground(Void... args) {
		try {
			return ui.gson.fromJson(HttpUtil.fetch(ui.apiUrl, params), ui.listType);
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(Responses<DPlan> result) {
		ui.listView.onRefreshComplete();
		if (result == null || result.status != 200 || result.list == null)
			return;
		if (page == 1)
			ui.adapter.notifyDataSetChanged(result.list);
		else
			ui.adapter.addList(result.list);
		// Example: page 2 with a pageSize of 20 covers 40 items, so a total of 45 gives hasMore
		// true and a total of 40 gives false.
		ui.hasMore = page * ui.pageSize < result.total;
	}
}
