/*
 * Fetches the school summary with the screen's parameters and type token. When status is 200 and
 * the list is non-empty, the first entry goes to the screen; every failure is silent.
 */
package com.norrilia.android.gaokaoplam;

import android.os.AsyncTask;

import com.norrilia.android.plam.app.Consts;
import com.norrilia.android.plam.entity.DPlanSchoolInfo;
import com.norrilia.android.plam.entity.Responses;
import com.wl.android.framework.util.HttpUtil;

/**
 * 取院校的招生信息（地区、211/985、求学价值总分）显示在计划表上方
 */
public class LoadSchoolInfoTask extends AsyncTask<Void, Void, Responses<DPlanSchoolInfo>> {

	final SchoolDPlanUI ui;

	public LoadSchoolInfoTask(SchoolDPlanUI ui) {
		this.ui = ui;
	}

	@Override
	protected Responses<DPlanSchoolInfo> doInBackground(Void... args) {
		try {
			return ui.gson.fromJson(HttpUtil.fetch(Consts.URL.API_DPLAN_SCHOOL_INFO, ui.params), ui.schoolItemType);
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(Responses<DPlanSchoolInfo> result) {
		// Only the first entry is used; any further entries are ignored.
		if (result != null && result.status == 200 && result.list != null && !result.list.isEmpty())
			ui.showSchoolDetail(result.list.get(0));
	}
}
