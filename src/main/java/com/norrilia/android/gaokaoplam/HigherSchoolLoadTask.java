/*
 * Each task captures the page number and tab type when built, appends paging and login pairs to
 * kvs just before running, and fetches ReplyListData off the main thread. On the main thread the
 * result is merged into the data list and adapter of its type, if the user is still on that tab.
 * hasMore compares the merged list size with the server total and switches pull-up loading on or
 * off.
 */
package com.norrilia.android.gaokaoplam;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.norrilia.android.plam.app.PlamApp;
import com.norrilia.android.plam.bean.ReplyListData;
import com.wl.android.framework.http.KeyValuePair;
import com.wl.android.framework.util.HttpUtil;

import java.util.List;

/**
 * 升学圈四个标签共用的加载任务：type 1-4 对应标签 0-3。读取 ui.pageNumber 那一页，只填进发起它的标签；
 * 标签已经换了（或任务被取消）时结果丢弃。
 */
class HigherSchoolLoadTask extends AsyncTask<Void, Void, Object> {

	static final int PAGE_SIZE = 10;

	final QyHigherSchoolUI ui;
	final List<KeyValuePair> kvs;
	final String uri;
	final int type;
	final int page;

	HigherSchoolLoadTask(QyHigherSchoolUI ui, List<KeyValuePair> kvs, String uri, int type) {
		this.ui = ui;
		this.kvs = kvs;
		this.uri = uri;
		this.type = type;
		this.page = ui.pageNumber;
	}

	@Override
	protected void onPreExecute() {
		// Pairs are appended to the caller's list, so the caller must pass a new list for each
		// task.
		kvs.add(new KeyValuePair("page", String.valueOf(page)));
		kvs.add(new KeyValuePair("size", String.valueOf(PAGE_SIZE)));
		kvs.add(new KeyValuePair("uid", PlamApp.getInstance().getPreference("user.id")));
		kvs.add(new KeyValuePair("sec", PlamApp.getInstance().getPreference("user.secKey")));
		// onPreExecute runs on the UI thread before doInBackground, so the dialog can be shown
		// here.
		ui.listLoadingDialog.show();
	}

	@Override
	protected Object doInBackground(Void... params) {
		try {
			return new Gson().fromJson(HttpUtil.fetch(uri, kvs), ReplyListData.class);
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		ui.listLoadingDialog.dismiss();
		ui.listView.onRefreshComplete();
		// Example: a type 2 task finishing after the user moved to tab 0 fails 2 != 0 + 1 and is
		// dropped; the instanceof test also rejects null.
		if (isCancelled() || type != ui.currentTab + 1 || !(result instanceof ReplyListData)
				|| ((ReplyListData) result).status != 200)
			return;
		ReplyListData data;
		BaseAdapter adapter;
		// Types 1 to 3 pick their own data and adapter; any other type, including 4, goes to the
		// responder tab.
		switch (type) {
		case 1:
			data = ui.replies2MeData;
			adapter = ui.replies2MeAdapter;
			break;
		case 2:
			data = ui.replies4MeData;
			adapter = ui.replies4MeAdapter;
			break;
		case 3:
			data = ui.groupsData;
			adapter = ui.groupsAdapter;
			break;
		default:
			data = ui.responderData;
			adapter = ui.responderAdapter;
			break;
		}
		if (page == 1)
			data.list.clear();
		data.list.addAll(((ReplyListData) result).list);
		// Example: 10 items merged with total 23 keeps both pull directions; once 23 are loaded
		// only pull-down refresh remains.
		ui.hasMore = data.list.size() < ((ReplyListData) result).total;
		ui.listView.setMode(ui.hasMore ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
		adapter.notifyDataSetChanged();
	}
}
