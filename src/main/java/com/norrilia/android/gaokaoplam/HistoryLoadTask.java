/*
 * Two constructors copy all a page load needs from DHistoryUIBack or HistorysUI into final fields,
 * so the later steps need not know which screen started it. The request pairs are snapshotted at
 * construction, with the page written into the first one. After a 200 answer page 1 replaces the
 * adapter contents, later pages append, and hasMore goes back to whichever screen is set.
 */
package com.norrilia.android.gaokaoplam;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norrilia.android.plam.adapter.AppBaseAdapter;
import com.norrilia.android.plam.app.Consts;
import com.norrilia.android.plam.entity.DHistory;
import com.norrilia.android.plam.entity.Responses;
import com.wl.android.framework.http.KeyValuePair;
import com.wl.android.framework.util.HttpUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 取一页历年录取数据，为 DHistoryUIBack（分页、科类和查询条件）或 HistorysUI（一所院校各专业的
 * 录取，isProfessional=1）：第一页替换列表，以后的页接在后面，有数据时列表可上拉加载更多
 */
public class HistoryLoadTask extends AsyncTask<Void, Void, Responses<DHistory>> {

	final BaseUI ui;
	final DHistoryUIBack back;
	final HistorysUI historys;
	final int page;
	final List<KeyValuePair> params = new ArrayList<KeyValuePair>();
	final Gson gson;
	final Type listType;
	final PullToRefreshListView listView;
	final AppBaseAdapter<DHistory> adapter;
	final int pageSize;

	public HistoryLoadTask(DHistoryUIBack ui) {
		// Exactly one of back and historys is set; onPostExecute uses this to decide where hasMore
		// is written.
		this.ui = back = ui;
		historys = null;
		this.page = ui.page;
		// The page is written into the screen's own first pair before copying, so requestParams
		// index 0 must be the page.
		ui.requestParams.get(0).setValue(String.valueOf(page));
		// New pairs are created, so edits to the screen's parameters after construction do not
		// reach this request.
		for (KeyValuePair pair : ui.requestParams)
			params.add(new KeyValuePair(pair.getKey(), pair.getValue()));
		// The map entries of DHistoryUIBack are appended after the list pairs.
		for (Map.Entry<String, String> entry : ui.params.entrySet())
			params.add(new KeyValuePair(entry.getKey(), entry.getValue()));
		gson = ui.gson;
		listType = ui.listType;
		listView = ui.listView;
		adapter = ui.adapter;
		pageSize = ui.pageSize;
	}

	public HistoryLoadTask(HistorysUI ui) {
		this.ui = historys = ui;
		back = null;
		this.page = ui.page;
		ui.params.get(0).setValue(String.valueOf(page));
		for (KeyValuePair pair : ui.params)
			params.add(new KeyValuePair(pair.getKey(), pair.getValue()));
		gson = ui.gson;
		listType = ui.listType;
		listView = ui.listView;
		adapter = ui.adapter;
		pageSize = ui.pageSize;
	}

	@Override
	protected Responses<DHistory> doInBackground(Void... args) {
		try {
			return gson.fromJson(HttpUtil.fetch(Consts.URL.API_DHISTORIES_LIST, params), listType);
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(Responses<DHistory> result) {
		ui.dismissLoadingDialog();
		listView.onRefreshComplete();
		if (result == null || result.status != 200 || result.list == null)
			return;
		if (page == 1)
			adapter.notifyDataSetChanged(result.list);
		else
			adapter.addList(result.list);
		// Example: page 3 with pageSize 20 and total 55 gives 60, not below 55, so hasMore is
		// false.
		boolean hasMore = page * pageSize < result.total;
		if (back != null)
			back.hasMore = hasMore;
		else
			historys.hasMore = hasMore;
		// The pull mode follows whether the adapter has rows, not hasMore.
		listView.setMode(adapter.getCount() > 0 ? PullToRefreshBase.Mode.PULL_FROM_END : PullToRefreshBase.Mode.DISABLED);
	}
}
