/*
 * Runs one page of the contact search off the main thread and merges it into the search screen's
 * list. The constructor captures the screen's page number and search address, doInBackground
 * writes that page into the shared search parameters before fetching, and onPostExecute updates
 * the adapter, the more-pages flag and the pull mode on the UI thread.
 */
package com.norrilia.android.gaokaoplam;

import android.os.AsyncTask;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.norrilia.android.plam.app.DateFormats;
import com.norrilia.android.plam.bean.ActionResult;
import com.wl.android.framework.app.App;
import com.wl.android.framework.util.HttpUtil;
import com.zx.andorid.chat.model.Contact;

import java.util.ArrayList;
import java.util.List;

/**
 * 按关键字搜索同学或班级（searchParams：page、size、uid、name；地址随标签页）。第 1 页替换列表，之后追加；
 * 有结果后可以上拉加载下一页
 */
class SearchTask extends AsyncTask<Void, Void, ActionResult<Contact>> {

	private final ContactsAddFriendsUI ui;
	private final int page;
	private final String url;

	SearchTask(ContactsAddFriendsUI ui) {
		this.ui = ui;
		// The page is captured here, so later changes to the screen's counter do not affect this
		// task.
		this.page = ui.page;
		this.url = ui.searchUrl;
	}

	@Override
	protected ActionResult<Contact> doInBackground(Void... params) {
		// The first entry of the shared static parameter list carries the page, so it is
		// overwritten before each request.
		ContactsAddFriendsUI.searchParams.get(0).setValue(String.valueOf(page));
		try {
			// Any fetch or parse exception yields null, which onPostExecute reports as a network
			// error.
			return ui.gson.fromJson(HttpUtil.fetch(url, ContactsAddFriendsUI.searchParams), DateFormats.contactListType);
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(ActionResult<Contact> result) {
		ui.dismissLoadingDialog();
		ui.listView.onRefreshComplete();
		if (result == null || result.getStatus() != 200 || result.getList() == null) {
			// Only a failed later page steps the screen's page counter back by one; a failed first
			// page leaves it as is.
			if (page > 1)
				ui.page--;
			App.showToast(result == null ? "网络错误，请稍后再试" : result.getMsg());
			return;
		}
		List<Contact> list = new ArrayList<Contact>();
		if (page > 1)
			list.addAll(ui.adapter.getList());
		list.addAll(result.getList());
		ui.adapter.setItems(list);
		// A full page means more may follow: with pageSize 20, a reply of 20 sets hasMore true and
		// a reply of 7 sets it false.
		ui.hasMore = result.getList().size() >= ui.pageSize;
		// An empty list turns pulling off; otherwise only pulling up from the end is allowed.
		ui.listView.setMode(list.isEmpty() ? PullToRefreshBase.Mode.DISABLED : PullToRefreshBase.Mode.PULL_FROM_END);
	}
}
