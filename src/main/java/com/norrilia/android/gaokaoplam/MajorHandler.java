/*
 * Handles one page of recommended majors that arrives as a JSON string in msg.obj. Page 1 clears
 * ui.majorItems before appending, and later pages append. The adapter is built on the first good
 * result and only notified after that.
 */
package com.norrilia.android.gaokaoplam;

import android.os.Handler;
import android.os.Message;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.norrilia.android.plam.adapter.MajorAdapter;
import com.norrilia.android.plam.entity.Responses;
import com.norrilia.android.plam.model.MajorItem;
import com.wl.android.framework.app.App;

/**
 * 推荐专业的返回：第一页替换列表，以后的页接在后面；列表未取全时可上拉加载
 */
public class MajorHandler extends Handler {

	final QYMajorRecommndActivity ui;

	public MajorHandler(QYMajorRecommndActivity ui) {
		this.ui = ui;
	}

	@Override
	public void handleMessage(Message msg) {
		// The dialog and the refresh state are ended before parsing, so they also end when the
		// request failed.
		ui.dismissLoadingDialog();
		ui.listView.onRefreshComplete();
		Responses<MajorItem> result = null;
		try {
			result = ui.gson.fromJson((String) msg.obj, QYMajorRecommndActivity.listType);
		} catch (Exception e) {
		}
		if (result == null || result.status != 200 || result.list == null) {
			App.showToast("获取数据失败，请稍后重试");
			return;
		}
		if (ui.page == 1)
			ui.majorItems.clear();
		ui.majorItems.addAll(result.list);
		// Example: 20 items held with a total of 45 gives hasMore true; 45 of 45 gives false.
		ui.hasMore = ui.majorItems.size() < result.total;
		if (ui.adapter == null) {
			ui.adapter = new MajorAdapter(ui, ui.majorItems);
			ui.listView.setAdapter(ui.adapter);
		} else {
			ui.adapter.notifyDataSetChanged();
		}
		// Pulling is disabled while the list is empty; otherwise both pull directions are allowed.
		ui.listView.setMode(ui.majorItems.isEmpty() ? PullToRefreshBase.Mode.DISABLED : PullToRefreshBase.Mode.BOTH);
	}
}
