/*
 * Fetches one page of experts in the background and merges it into the search screen's resultList,
 * creating and attaching the adapter on the first usable answer. The page number is captured when
 * the task is built, so an answer that arrives after ui.page has moved on is dropped. Pull-up
 * loading stays on while page times PAGE_SIZE is below the server's total.
 */
package com.norrilia.android.gaokaoplam;

import android.os.AsyncTask;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.norrilia.android.plam.adapter.ExpertAdapter;
import com.norrilia.android.plam.bean.College;
import com.norrilia.android.plam.entity.Responses;
import com.wl.android.framework.http.KeyValuePair;
import com.wl.android.framework.util.HttpUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 取一页专家（每页 10 个）：第一页替换列表，以后的页接在后面；还有下一页时列表可上拉加载
 */
public class ExpertListTask extends AsyncTask<String, Void, Responses<College>> {

	static final int PAGE_SIZE = 10;

	final QYLookingSpecialistActivity ui;
	final List<KeyValuePair> pairs;
	final String url;
	final int page;

	public ExpertListTask(QYLookingSpecialistActivity ui, List<? extends KeyValuePair> pairs, String url) {
		this.ui = ui;
		// The list itself is copied, so adding or removing pairs in the caller's list later does
		// not change this request; the pair objects are shared.
		this.pairs = new ArrayList<KeyValuePair>(pairs);
		this.url = url;
		// Captured here so onPostExecute can compare it with ui.page and reject answers for a page
		// the screen no longer wants.
		this.page = ui.page;
	}

	@Override
	protected Responses<College> doInBackground(String... params) {
		try {
			return ui.gson.fromJson(HttpUtil.fetch(url, pairs), QYLookingSpecialistActivity.listType);
		} catch (Exception e) {
			// Any network or parse failure becomes null, which onPostExecute rejects along with
			// non-200 answers.
			return null;
		}
	}

	@Override
	protected void onPostExecute(Responses<College> result) {
		// Both indicators are closed before the checks, so they also close on failure or on a
		// stale answer.
		ui.dismissLoadingDialog();
		ui.listView.onRefreshComplete();
		// 只有当前页的回答才算数，筛选改变后旧的回答丢掉
		if (result == null || result.status != 200 || result.list == null || page != ui.page)
			return;
		if (page == 1)
			ui.resultList.clear();
		ui.resultList.addAll(result.list);
		if (ui.adapter == null) {
			ui.adapter = new ExpertAdapter(ui, ui.resultList);
			ui.listView.setAdapter(ui.adapter);
		}
		ui.adapter.notifyDataSetChanged();
		// Example: page 2 with total 25 gives 20 < 25, so more remain; page 3 gives 30, not below
		// 25, so pull-up loading is disabled.
		ui.hasMore = page * PAGE_SIZE < result.total;
		ui.listView.setMode(ui.hasMore ? PullToRefreshBase.Mode.PULL_FROM_END : PullToRefreshBase.Mode.DISABLED);
	}
}
