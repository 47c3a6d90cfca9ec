/*
 * Fetches one page of admission history on a background thread and merges it into the screen's
 * adapter. The constructor runs on the caller's thread. It stamps the current page into the first
 * request parameter and copies the request and query parameters, so later edits on the screen do
 * not change this request. A failure, a non-200 status or a missing list leaves the list as it is,
 * but the loading dialog and the refresh indicator are always cleared.
 */
package com.norrilia.android.gaokaoplam;

import android.os.AsyncTask;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.norrilia.android.plam.app.Consts;
import com.norrilia.android.plam.entity.DHistory;
import com.norrilia.android.plam.entity.Responses;
import com.wl.android.framework.http.KeyValuePair;
import com.wl.android.framework.util.HttpUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 取一页历年录取数据：分页、科类和查询条件一起发出；第一页替换列表，以后的页接在后面，有数据时
 * 列表可上拉加载更多
 */
public class DHistoryLoadTask extends AsyncTask<Void, Void, Responses<DHistory>> {

	final DHistoryUI ui;
	final int page;
	final List<KeyValuePair> params = new ArrayList<KeyValuePair>();

	public DHistoryLoadTask(DHistoryUI ui) {
		this.ui = ui;
		this.page = ui.page;
		// The first entry of requestParams is taken to be the page-number parameter.
		ui.requestParams.get(0).setValue(String.valueOf(page));
		for (KeyValuePair pair : ui.requestParams)
			params.add(new KeyValuePair(pair.getKey(), pair.getValue()));
		for (Map.Entry<String, String> entry : ui.queryParams.entrySet())
			params.add(new KeyValuePair(entry.getKey(), entry.getValue()));
	}

	@Override
	protected Responses<DHistory> doInBackground(Void... args) {
		try {
			return ui.gson.fromJson(HttpUtil.fetch(Consts.URL.API_DHISTORIES_LIST, params), ui.listType);
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(Responses<DHistory> result) {
		ui.dismissLoadingDialog();
		ui.listView.onRefreshComplete();
		if (result == null || result.status != 200 || result.list == null)
			return;
		if (page == 1)
			ui.listAdapter.notifyDataSetChanged(result.list);
		else
			ui.listAdapter.addList(result.list);
		// For example, page 2 with pageSize 20 and total 45 gives 40 < 45, so more pages remain.
		// With total 40 no more pages remain.
		ui.hasMorePages = page * ui.pageSize < result.total;
		ui.listView.setMode(ui.listAdapter.getCount() > 0 ? PullToRefreshBase.Mode.PULL_FROM_END : PullToRefreshBase.Mode.DISABLED);
	}
}
