/*
 * Loads the notice page captured from ui.page at construction, writing it into the first pair of
 * ui.params right before the request. On failure a page above 1 is rolled back so the next pull-up
 * asks for it again. Page 1 replaces the adapter's data and later pages append.
 */
package com.norrilia.android.gaokaoplam;

import android.os.AsyncTask;

import com.norrilia.android.plam.bean.ActionResult;
import com.norrilia.android.plam.bean.GroupNotice;
import com.wl.android.framework.util.HttpUtil;

import java.util.List;

/**
 * 加载班级公告的一页（参数 params：page、size、gid），第 1 页替换，之后追加
 */
class GroupNoticeLoadTask extends AsyncTask<Void, Void, ActionResult> {

	private final GroupNoticeUI ui;
	private final int page;

	GroupNoticeLoadTask(GroupNoticeUI ui) {
		this.ui = ui;
		this.page = ui.page;
	}

	@Override
	protected ActionResult doInBackground(Void... v) {
		// ui.params.get(0) must be the page pair; it is changed in place on the screen's shared
		// list.
		ui.params.get(0).setValue(String.valueOf(page));
		String json = HttpUtil.fetch("https://api.service.example:9443/chat/group/notice_list", ui.params);
		try {
			return ui.gson.fromJson(json, ui.listType);
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(ActionResult result) {
		ui.dismissLoadingDialog();
		ui.listView.onRefreshComplete();
		if (result == null || result.getStatus() != 200) {
			if (page > 1)
				ui.page--;
			return;
		}
		List<GroupNotice> list = result.getList();
		if (page == 1)
			ui.adapter.notifyDataSetChanged(list);
		else
			ui.adapter.addList(list);
		// Example: with pageSize 10 a page of 10 notices keeps hasMore true, while 7 marks the
		// last page.
		ui.hasMore = list.size() >= ui.pageSize;
	}
}
