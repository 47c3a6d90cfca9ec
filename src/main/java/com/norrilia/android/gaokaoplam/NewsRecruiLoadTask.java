/*
 * Fetches the news categories with no parameters and builds one tab for each. refreshNews is
 * called on every result, success or not, before the tabs are built. A failed fetch or a missing
 * list builds no tabs.
 */
package com.norrilia.android.gaokaoplam;

import android.os.AsyncTask;

import com.norrilia.android.plam.app.Consts;
import com.norrilia.android.plam.entity.NewsTag;
import com.norrilia.android.plam.entity.Responses;
import com.wl.android.framework.http.KeyValuePair;
import com.wl.android.framework.util.HttpUtil;

import java.util.ArrayList;

/**
 * 加载资讯的分类，每个分类建一个标签页
 */
class NewsRecruiLoadTask extends AsyncTask<Void, Void, Responses<NewsTag>> {

	private final NewsRecruiUI ui;

	NewsRecruiLoadTask(NewsRecruiUI ui) {
		this.ui = ui;
	}

	@Override
	protected Responses<NewsTag> doInBackground(Void... v) {
		try {
			// Errors in fetching or parsing return null instead of escaping the background thread.
			return ui.gson.fromJson(HttpUtil.fetch(Consts.URL.API_PNEWS_TAGS, new ArrayList<KeyValuePair>()), ui.tagType);
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(Responses<NewsTag> result) {
		ui.refreshNews();
		if (result != null && result.getList() != null)
			ui.buildTabs(result.getList());
	}
}
