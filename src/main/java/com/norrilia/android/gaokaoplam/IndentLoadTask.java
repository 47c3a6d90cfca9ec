/*
 * Captures the page number at construction, then in the background requests that page with the
 * signed-in user's id and key and ui.statusFilter. On the main thread page 1 replaces ui.indents
 * and later pages append. hasMore compares the loaded count with the server total and sets the
 * pull modes.
 */
package com.norrilia.android.gaokaoplam;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.norrilia.android.plam.bean.IndentPageResult;
import com.wl.android.framework.app.App;
import com.wl.android.framework.http.KeyValuePair;
import com.wl.android.framework.util.HttpUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 取订单列表的一页（页码与状态取自订单管理页），填入列表；还有下一页时打开上拉加载
 */
public class IndentLoadTask extends AsyncTask<Void, Void, IndentPageResult> {

	final QyIndentUI ui;
	final int page;

	public IndentLoadTask(QyIndentUI ui) {
		this.ui = ui;
		this.page = ui.pageNumber;
	}

	@Override
	protected IndentPageResult doInBackground(Void... args) {
		List<KeyValuePair> params = new ArrayList<KeyValuePair>();
		params.add(new KeyValuePair("uid", App.getApp().getPreference("user.id")));
		params.add(new KeyValuePair("secKey", App.getApp().getPreference("user.secKey")));
		// statusFilter is read on the background thread when the request is built, not captured
		// with the page.
		params.add(new KeyValuePair("status", "" + ui.statusFilter));
		params.add(new KeyValuePair("page", "" + page));
		try {
			return new Gson().fromJson(HttpUtil.fetch("https://api.service.example:9443/u/indent/list", params), IndentPageResult.class);
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(IndentPageResult result) {
		ui.listView.onRefreshComplete();
		// Null covers both a failed request and an answer without a list.
		if (result == null || result.list == null) {
			App.showToast("订单加载失败");
			return;
		}
		if (page == 1)
			ui.indents.clear();
		ui.indents.addAll(result.list);
		// Example: 20 orders loaded of total 20 gives false, leaving only pull-down refresh.
		ui.hasMore = ui.indents.size() < result.total;
		ui.listView.setMode(ui.hasMore ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
		ui.indentAdapter.notifyDataSetChanged();
	}
}
