/*
 * Fetches one page of replies for a topic, using topic id, page and size copied from the screen at
 * construction. On the main thread the replies are attached to the topic's group and the group is
 * expanded.
 */
package com.norrilia.android.gaokaoplam;

import android.os.AsyncTask;

import com.norrilia.android.plam.app.Consts;
import com.norrilia.android.plam.bean.Comment;
import com.wl.android.framework.app.App;
import com.wl.android.framework.http.KeyValuePair;
import com.wl.android.framework.util.HttpUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 取一条话题的回复（第 groupPage 页），放到该组下面并展开该组
 */
class LoadRepliesTask extends AsyncTask<Void, Void, AjaxResult<List<Comment>>> {

	private final CommsUI ui;
	private final Comment topic;
	private final int groupPosition;
	/**
	 * Each task has its own parameter list, so concurrent reply loads never share or overwrite
	 * parameters.
	 */
	private final List<KeyValuePair> params = new ArrayList<KeyValuePair>();

	LoadRepliesTask(CommsUI ui, Comment topic, int groupPosition) {
		this.ui = ui;
		this.topic = topic;
		this.groupPosition = groupPosition;
		params.add(new KeyValuePair("tid", topic.tid));
		params.add(new KeyValuePair("page", String.valueOf(ui.groupPage)));
		params.add(new KeyValuePair("size", String.valueOf(ui.pageSize)));
	}

	@Override
	protected AjaxResult<List<Comment>> doInBackground(Void... args) {
		try {
			return ui.gson.fromJson(HttpUtil.fetch(Consts.URL.SERVICE + "api/comment/replies.do", params), CommsUI.replyListType);
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(AjaxResult<List<Comment>> result) {
		if (result == null || !result.success) {
			App.showToast(ui.getString(R.string.comment_failed));
			return;
		}
		// 列表已刷新过（话题不再是这一组）时不放
		if (groupPosition >= ui.adapter.getGroupCount() || ui.adapter.getGroup(groupPosition) != topic)
			return;
		// The check above has already returned if the list changed, for example position 3 when
		// only 2 groups remain, or another topic now at that position.
		ui.adapter.setReplies(groupPosition, result.json);
		// An empty or null reply list still reaches the expand call after the toast.
		if (result.json == null || result.json.isEmpty())
			App.showToast("暂无回复");
		ui.listView.getRefreshableView().expandGroup(groupPosition);
	}
}
