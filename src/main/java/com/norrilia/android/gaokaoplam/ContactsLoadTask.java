/*
 * Loads one page of verification messages for the current user into the page's adapter; page 1
 * replaces the list and later pages append. The page number is captured at creation and written
 * into the shared requestParams before the fetch.
 */
package com.norrilia.android.gaokaoplam;

import android.os.AsyncTask;

import com.norrilia.android.plam.app.DateFormats;
import com.norrilia.android.plam.bean.ActionResult;
import com.wl.android.framework.app.App;
import com.wl.android.framework.http.KeyValuePair;
import com.wl.android.framework.util.HttpUtil;
import com.zx.andorid.chat.model.Contact;

import java.util.ArrayList;
import java.util.List;

/**
 * 加载发给当前用户的验证消息（requestParams：page、size，加上 uid）；第 1 页替换列表，之后追加
 */
class ContactsLoadTask extends AsyncTask<Void, Void, ActionResult<Contact>> {

	private final VerificationUi ui;
	private final int page;

	ContactsLoadTask(VerificationUi ui) {
		this.ui = ui;
		this.page = ui.page;
	}

	@Override
	protected ActionResult<Contact> doInBackground(Void... params) {
		// The first shared pair is taken as the page pair and is overwritten with this task's
		// page.
		VerificationUi.requestParams.get(0).setValue(String.valueOf(page));
		// The uid goes into a copy, so the shared list itself does not grow with each load.
		List<KeyValuePair> list = new ArrayList<KeyValuePair>(VerificationUi.requestParams);
		list.add(new KeyValuePair("uid", App.getApp().getPreference("user.id")));
		try {
			return ui.gson.fromJson(HttpUtil.fetch("https://api.service.example:9443/chat/verify/list", list), DateFormats.contactListType);
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(ActionResult<Contact> result) {
		ui.pullListView.onRefreshComplete();
		if (result == null || result.getStatus() != 200 || result.getList() == null) {
			// A failed later page rolls the page counter back, so the next pull asks for the same
			// page again.
			if (page > 1)
				ui.page--;
			return;
		}
		if (page == 1)
			ui.adapter.notifyDataSetChanged(result.getList());
		else
			ui.adapter.addList(result.getList());
		// A full page means more may follow. With pageSize 10, ten rows keep loading on and seven
		// turn it off.
		ui.loadMoreEnabled = result.getList().size() >= ui.pageSize;
	}
}
