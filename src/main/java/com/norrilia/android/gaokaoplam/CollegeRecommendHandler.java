/*
 * Main-thread handler for one page of recommended colleges. It parses the raw JSON in msg.obj with
 * the activity's Gson and list type, then merges the result into the activity's list. Page 1
 * replaces the list, later pages append, and the adapter is created when data first arrives.
 */
package com.norrilia.android.gaokaoplam;

import android.os.Handler;
import android.os.Message;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.norrilia.android.plam.adapter.CollegeAdapter;
import com.norrilia.android.plam.entity.Responses;
import com.norrilia.android.plam.entity.School;
import com.wl.android.framework.app.App;

/**
 * 推荐院校的返回：第一页替换列表，以后的页接在后面；列表未取全时可上拉加载
 */
public class CollegeRecommendHandler extends Handler {

	final QYCollengeRecommendActivity ui;

	public CollegeRecommendHandler(QYCollengeRecommendActivity ui) {
		this.ui = ui;
	}

	@Override
	public void handleMessage(Message msg) {
		ui.dismissLoadingDialog();
		ui.collegeListView.onRefreshComplete();
		Responses<School> result = null;
		try {
			// A parse error leaves result null and is reported like a failed request.
			result = ui.gson.fromJson((String) msg.obj, QYCollengeRecommendActivity.listType);
		} catch (Exception e) {
		}
		if (result == null || result.status != 200 || result.list == null) {
			App.showToast("获取数据失败，请稍后重试");
			return;
		}
		if (ui.currentPage == 1)
			ui.collegeList.clear();
		ui.collegeList.addAll(result.list);
		// Example: a total of 30 with 20 held leaves hasMore true.
		ui.hasMore = ui.collegeList.size() < result.total;
		if (ui.collegeAdapter == null) {
			ui.collegeAdapter = new CollegeAdapter(ui, ui.collegeList);
			ui.collegeListView.setAdapter(ui.collegeAdapter);
		} else {
			ui.collegeAdapter.notifyDataSetChanged();
		}
		// Pulling is disabled only when no colleges are held. Otherwise both directions stay
		// enabled, whatever hasMore says.
		ui.collegeListView.setMode(ui.collegeList.isEmpty() ? PullToRefreshBase.Mode.DISABLED : PullToRefreshBase.Mode.BOTH);
	}
}
