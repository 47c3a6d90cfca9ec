/*
 * Fetches one page of replies in the background and merges it into the list of either
 * QyAnswerActivity or QYAnswerExpertDetailActivity. Any ui that is not QyAnswerActivity is cast to
 * the detail screen. The page number comes from the pageNo pair and total is recorded during the
 * fetch. onPostExecute uses both to decide whether pull-up stays on.
 */
package com.norrilia.android.gaokaoplam;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norrilia.android.plam.adapter.SupportCommentAdapter;
import com.norrilia.android.plam.bean.CommentItem;
import com.wl.android.framework.http.KeyValuePair;
import com.wl.android.framework.util.HttpUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 取帖子的一页回复（{"status","list","total"}）：第一页替换列表，以后的页接在后面；还有下一页时列表可上拉加载
 */
public class CommentListTask extends AsyncTask<String, Void, List<CommentItem>> {

	/**
	 * Rows per page, used only to judge whether more pages remain.
	 */
	static final int PAGE_SIZE = 10;

	final BaseUI ui;
	final List<KeyValuePair> pairs;
	final String url;
	final int page;
	int total;

	public CommentListTask(BaseUI ui, List<? extends KeyValuePair> pairs, String url) {
		this.ui = ui;
		// Copies the pairs, so later changes to the caller's list do not alter this request.
		this.pairs = new ArrayList<KeyValuePair>(pairs);
		this.url = url;
		int page = 1;
		// Without a pageNo pair the page is 1. A non-numeric value throws here, in the
		// constructor.
		for (KeyValuePair pair : pairs)
			if (pair.getKey().equals("pageNo"))
				page = Integer.parseInt(pair.getValue());
		this.page = page;
	}

	@Override
	protected List<CommentItem> doInBackground(String... params) {
		try {
			JsonObject result = JsonParser.parseString(HttpUtil.fetch(url, pairs)).getAsJsonObject();
			if (result.get("status").getAsInt() != 200)
				return null;
			// Written in the background and read in onPostExecute, which AsyncTask runs after this
			// method returns.
			total = result.get("total").getAsInt();
			Type type = new CommentItemListToken().getType();
			return new Gson().fromJson(result.get("list"), type);
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(List<CommentItem> list) {
		ui.dismissLoadingDialog();
		PullToRefreshListView listView;
		ArrayList<CommentItem> comments;
		// Example: page 2 with total 25 gives 20 < 25, so more remain, while page 3 gives 30 and
		// ends paging. A failed fetch always ends paging.
		boolean hasMore = list != null && page * PAGE_SIZE < total;
		if (ui instanceof QyAnswerActivity) {
			QyAnswerActivity answer = (QyAnswerActivity) ui;
			// The adapter is created lazily, even on failure, so it exists before being attached.
			if (answer.commentAdapter == null)
				answer.commentAdapter = new SupportCommentAdapter(ui, answer.comments);
			listView = answer.listView;
			comments = answer.comments;
			answer.hasMore = hasMore;
		} else {
			QYAnswerExpertDetailActivity detail = (QYAnswerExpertDetailActivity) ui;
			if (detail.commentAdapter == null)
				detail.commentAdapter = new SupportCommentAdapter(ui, detail.comments);
			listView = detail.listView;
			comments = detail.comments;
			detail.hasMore = hasMore;
		}
		// Refresh completes before the null check, so a failed pull does not leave the spinner
		// showing.
		listView.onRefreshComplete();
		if (list == null)
			return;
		if (page == 1)
			comments.clear();
		comments.addAll(list);
		SupportCommentAdapter adapter = ui instanceof QyAnswerActivity ? ((QyAnswerActivity) ui).commentAdapter : ((QYAnswerExpertDetailActivity) ui).commentAdapter;
		// The adapter is attached only once; later pages just notify it.
		if (listView.getRefreshableView().getAdapter() == null)
			listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		// Only pulling from the end is offered, and refreshing from the top stays off.
		listView.setMode(hasMore ? PullToRefreshBase.Mode.PULL_FROM_END : PullToRefreshBase.Mode.DISABLED);
	}
}
