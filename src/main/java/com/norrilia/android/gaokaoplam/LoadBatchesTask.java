/*
 * Fetches the admission batch list with no request parameters and parses it with Gson on the
 * background thread. On the main thread it ends the pull-to-refresh and replaces the screen's
 * batch list. Any fetch or parse failure becomes null, which leaves the previous list and
 * batchResult untouched.
 */
package com.norrilia.android.gaokaoplam;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.norrilia.android.plam.app.Consts;
import com.norrilia.android.plam.model.BatchListResult;
import com.wl.android.framework.http.KeyValuePair;
import com.wl.android.framework.util.HttpUtil;

import java.util.ArrayList;

/**
 * 取录取批次及其分数线，填入批次列表
 */
public class LoadBatchesTask extends AsyncTask<Void, Void, BatchListResult> {

	final QyZhiYuanTableUI ui;

	public LoadBatchesTask(QyZhiYuanTableUI ui) {
		this.ui = ui;
	}

	@Override
	protected BatchListResult doInBackground(Void... args) {
		try {
			return new Gson().fromJson(HttpUtil.fetch(Consts.URL.API_PTIMES_LIST, new ArrayList<KeyValuePair>()), BatchListResult.class);
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(BatchListResult result) {
		// Runs before the null check so the refresh indicator stops even when loading failed.
		ui.listView.onRefreshComplete();
		if (result == null || result.list == null)
			return;
		ui.batchResult = result;
		ui.batches.clear();
		ui.batches.addAll(result.list);
		ui.batchAdapter.notifyDataSetChanged();
	}
}
