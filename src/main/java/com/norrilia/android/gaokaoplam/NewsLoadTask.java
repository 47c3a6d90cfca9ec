/*
 * Loads one news page into the adapter; page 1 replaces the list and later pages append. The page
 * is captured at construction and written into ui.items[0] before the fetch. A failed later page
 * decrements ui.page, so the next pull asks for the same page again.
 */
package com.norrilia.android.gaokaoplam;

import android.os.AsyncTask;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.norrilia.android.plam.app.Consts;
import com.norrilia.android.plam.entity.News;
import com.norrilia.android.plam.entity.Responses;
import com.wl.android.framework.util.HttpUtil;

/**
 * 加载资讯的一页（参数 items：page、size、isSeek），第 1 页替换，之后追加；还有下一页时才能上拉
 */
class NewsLoadTask extends AsyncTask<Void, Void, Responses<News>> {

	private final NewsUI ui;
	private final int page;

	NewsLoadTask(NewsUI ui) {
		this.ui = ui;
		this.page = ui.page;
	}

	@Override
	protected Responses<News> doInBackground(Void... v) {
		ui.items.get(0).setValue(String.valueOf(page));
		try {
			return ui.gson.fromJson(HttpUtil.fetch(Consts.URL.API_PNEWS_LIST, ui.items), ui.type);
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(Responses<News> result) {
		ui.dismissLoadingDialog();
		ui.listView.onRefreshComplete();
		if (result == null || result.getList() == null) {
			if (page > 1)
				ui.page--;
			return;
		}
		if (page == 1)
			ui.adapter.notifyDataSetChanged(result.getList());
		else
			ui.adapter.addList(result.getList());
		// Example: 30 shown with a total of 42 leaves pull-up enabled (BOTH); 42 of 42 allows only
		// pull-down refresh.
		ui.hasMore = ui.adapter.getCount() < result.getTotal();
		ui.listView.setMode(ui.hasMore ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
	}
}
