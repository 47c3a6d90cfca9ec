/*
 * Fetches one page of exam items, 10 per page, sending the user id with the request. The reply is
 * parsed into the nested Page shape of status, total and list. The page number is fixed when the
 * task is built, and by default comes from ui.pageIndex. On success, page 1 clears the shared list
 * before appending, and the pull mode allows loading more only while hasMore is true.
 */
package com.norrilia.android.gaokaoplam;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.norrilia.android.plam.app.PlamApp;
import com.norrilia.android.plam.model.ExamItem;
import com.wl.android.framework.http.KeyValuePair;
import com.wl.android.framework.util.HttpUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 读取高考季列表的 ui.pageIndex 页（第 1 页替换列表，其余接在后面）；还有更多时可以上拉
 */
class ExaminationLoadTask extends AsyncTask<Void, Void, ExaminationLoadTask.Page> {

	static final int PAGE_SIZE = 10;

	/**
	 * Mirrors the reply's JSON fields, which Gson fills by name.
	 */
	static class Page {
		int status;
		int total;
		List<ExamItem> list;
	}

	final QyExaminationUI ui;
	final int page;

	ExaminationLoadTask(QyExaminationUI ui) {
		this(ui, ui.pageIndex);
	}

	ExaminationLoadTask(QyExaminationUI ui, int page) {
		this.ui = ui;
		this.page = page;
	}

	@Override
	protected Page doInBackground(Void... params) {
		List<KeyValuePair> kvs = new ArrayList<KeyValuePair>();
		kvs.add(new KeyValuePair("page", String.valueOf(page)));
		kvs.add(new KeyValuePair("size", String.valueOf(PAGE_SIZE)));
		kvs.add(new KeyValuePair("uid", PlamApp.getInstance().getPreference("user.id")));
		try {
			return new Gson().fromJson(HttpUtil.fetch("https://api.campus.example:9443/exam/list", kvs), new TypeToken<Page>() {}.getType());
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(Page result) {
		ui.pullListView.onRefreshComplete();
		if (result == null || result.status != 200)
			return;
		if (page == 1)
			ui.examItems.clear();
		ui.examItems.addAll(result.list);
		// For example, page 2 means 20 items seen. With total 25 more remain and both pull
		// directions are allowed. With total 20 only pull-down refresh stays.
		ui.hasMore = page * PAGE_SIZE < result.total;
		ui.pullListView.setMode(ui.hasMore ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
		ui.examAdapter.notifyDataSetChanged();
	}
}
