/*
 * Fetches the school's major plan rows with the screen's shared parameters. On status 200 with a
 * list, it replaces majorList and refreshes its adapter; failures keep the old rows and show no
 * message.
 */
package com.norrilia.android.gaokaoplam;

import android.os.AsyncTask;

import com.norrilia.android.plam.app.Consts;
import com.norrilia.android.plam.entity.Responses;
import com.norrilia.android.plam.entity.SchoolDPlan;
import com.wl.android.framework.util.HttpUtil;

/**
 * 取院校各专业的招生计划，填进计划表
 */
public class LoadScoreTask extends AsyncTask<Void, Void, Responses<SchoolDPlan>> {

	final SchoolDPlanUI ui;

	public LoadScoreTask(SchoolDPlanUI ui) {
		this.ui = ui;
	}

	@Override
	protected Responses<SchoolDPlan> doInBackground(Void... args) {
		try {
			return ui.gson.fromJson(HttpUtil.fetch(Consts.URL.API_SCHOOL_MAJOR_LIST, ui.params), ui.planItemType);
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(Responses<SchoolDPlan> result) {
		if (result == null || result.status != 200 || result.list == null)
			return;
		// Clearing and refilling the same list object keeps the adapter bound to the list it
		// already holds.
		ui.majorList.clear();
		ui.majorList.addAll(result.list);
		ui.adapter.notifyDataSetChanged();
	}
}
