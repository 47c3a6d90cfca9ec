/*
 * Loads one page of the followed list for a tab in the background, then on the main thread merges
 * it into that tab's list and adapter. Tab and page are copied from the page when the task is
 * built, so switching tabs while it runs still fills the tab it was started for. Page 1 clears the
 * list first, and a total larger than what is held turns on pull-up loading.
 */
package com.norrilia.android.gaokaoplam;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.norrilia.android.plam.model.AttentionItem;
import com.norrilia.android.plam.model.AttentionResult;
import com.norrilia.baseanimation.ui.customview.lodingdialog.LoadingDialog;
import com.wl.android.framework.app.App;
import com.wl.android.framework.http.KeyValuePair;
import com.wl.android.framework.util.HttpUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 取当前标签（专家、院校、专业）关注列表的一页，填入该标签的列表；还有下一页时打开上拉加载
 */
public class AttentionLoadTask extends AsyncTask<Void, Void, AttentionResult> {

	final QyAttentionUI ui;
	final String url;
	/**
	 * Tab captured at creation: 1 means experts, 2 means schools, and any other value means
	 * majors.
	 */
	final int tab;
	final int page;
	/** 这次加载的对话框（页面每次加载都新建一个） */
	LoadingDialog dialog;

	public AttentionLoadTask(QyAttentionUI ui, String url) {
		this.ui = ui;
		this.url = url;
		this.tab = ui.currentTab;
		this.page = ui.pageNo;
	}

	@Override
	protected void onPreExecute() {
		// Takes the page's current dialog, so both dismiss calls act on this same instance even if
		// the page later replaces its field.
		dialog = ui.loadingDialog;
		dialog.show();
	}

	@Override
	protected AttentionResult doInBackground(Void... args) {
		List<KeyValuePair> params = new ArrayList<KeyValuePair>();
		params.add(new KeyValuePair("uid", App.getApp().getPreference("user.id")));
		params.add(new KeyValuePair("secKey", App.getApp().getPreference("user.secKey")));
		params.add(new KeyValuePair("page", "" + page));
		try {
			return new Gson().fromJson(HttpUtil.fetch(url, params), AttentionResult.class);
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(AttentionResult result) {
		// The dialog and the pull-to-refresh are closed on both success and failure.
		dialog.dismiss();
		ui.listView.onRefreshComplete();
		if (result == null || result.list == null) {
			App.showToast("加载失败");
			return;
		}
		List<AttentionItem> list = tab == 1 ? ui.experts : tab == 2 ? ui.schools : ui.majors;
		BaseAdapter adapter = tab == 1 ? ui.expertAdapter : tab == 2 ? ui.schoolAdapter : ui.majorAdapter;
		if (page == 1)
			list.clear();
		list.addAll(result.list);
		// Example: with total 25 and 20 held after page 2, hasMore is true and the mode is BOTH.
		// Once page 3 brings the count to 25, hasMore is false and only pull-down remains.
		ui.hasMore = list.size() < result.total;
		ui.listView.setMode(ui.hasMore ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onCancelled() {
		dialog.dismiss();
	}
}
