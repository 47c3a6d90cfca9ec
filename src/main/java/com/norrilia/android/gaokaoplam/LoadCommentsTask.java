/*
 * Loads one page of comment topics for the comms screen. The page number is captured and written
 * into the shared request parameters when the task is built. The list is fetched and parsed in the
 * background, and the adapter is replaced or appended to on the main thread.
 */
package com.norrilia.android.gaokaoplam;

import android.os.AsyncTask;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.norrilia.android.plam.bean.Comment;
import com.wl.android.framework.app.App;
import com.wl.android.framework.util.HttpUtil;

import java.util.List;

/**
 * 取院校交流区的一页话题（page、size、sid）：第一页替换列表，以后的页接在后面；满一页（10 条）时
 * 上拉可取下一页
 */
class LoadCommentsTask extends AsyncTask<Void, Void, AjaxResult<List<Comment>>> {

	private final CommsUI ui;
	private final int page;

	LoadCommentsTask(CommsUI ui) {
		this.ui = ui;
		this.page = ui.page;
		// The first entry of ui.params must be the page parameter; it is overwritten here, at
		// construction rather than at execution.
		ui.params.get(0).setValue(String.valueOf(page));
	}

	@Override
	protected AjaxResult<List<Comment>> doInBackground(Void... args) {
		try {
			return ui.gson.fromJson(HttpUtil.fetch(ui.getString(R.string.url_comment_list), ui.params), CommsUI.commentListType);
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(AjaxResult<List<Comment>> result) {
		ui.listView.onRefreshComplete();
		if (result == null || !result.success) {
			App.showToast(ui.getString(R.string.comment_failed));
			return;
		}
		if (page <= 1)
			ui.adapter.setData(result.json);
		else
			ui.adapter.addData(result.json);
		// A page of 10 or more items means another page may exist; fewer items, or a null list,
		// stops paging.
		ui.hasMore = result.json != null && result.json.size() >= 10;
		ui.listView.setMode(PullToRefreshBase.Mode.BOTH);
	}
}
