/*
 * Loads one page of group members for the group card screen. It uses the shared static memberList
 * parameters, with the page captured at construction. On the main thread it stops the refresh
 * indicator and shows the group name. On status 200 it replaces or extends the adapter's items and
 * records each member in UserCache by id.
 */
package com.norrilia.android.gaokaoplam;

import android.os.AsyncTask;
import android.widget.TextView;

import com.norrilia.android.plam.app.DateFormats;
import com.norrilia.android.plam.bean.ActionResult;
import com.wl.android.framework.data.UserCache;
import com.wl.android.framework.util.HttpUtil;
import com.zx.andorid.chat.model.Contact;

import java.util.List;

/**
 * 加载班级名片的成员（参数 memberList：page、size、gid、id），创建者在第一个；第 1 页替换，之后追加。
 * 成员按 id 记到 UserCache。
 */
class LoadGroupInfoTask extends AsyncTask<Void, Void, ActionResult> {

	private final GroupInfoUI ui;
	private final int page;

	LoadGroupInfoTask(GroupInfoUI ui) {
		this.ui = ui;
		this.page = ui.page;
	}

	@Override
	protected ActionResult doInBackground(Void... params) {
		// Writes the page into the shared static list on the background thread; the list's first
		// entry must be the page parameter.
		GroupInfoUI.memberList.get(0).setValue(String.valueOf(page));
		String json = HttpUtil.fetch("https://api.service.example:9443/chat/group/group_list_users", GroupInfoUI.memberList);
		try {
			return ui.gson.fromJson(json, DateFormats.contactListType);
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(ActionResult result) {
		ui.listView.onRefreshComplete();
		((TextView) ui.findViewById(R.id.group_name)).setText(ui.groupInfo.name);
		if (result == null || result.getStatus() != 200) {
			// A failed later page rolls ui.page back so the next pull asks for it again: if page 3
			// fails, ui.page returns to 2.
			if (page > 1)
				ui.page--;
			return;
		}
		List<Contact> list = result.getList();
		// A null item list is handled like page 1, so appending never starts from a missing list.
		if (page == 1 || ui.adapter.getItems() == null) {
			UserCache.groupMembers.clear();
			ui.adapter.setItems(list);
		} else {
			ui.adapter.getItems().addAll(list);
			ui.adapter.notifyDataSetChanged();
		}
		for (Contact c : list)
			UserCache.groupMembers.put(c.id, c);
		// A full page, such as 20 members with a pageSize of 20, means another page may exist.
		ui.hasNextPage = list.size() >= ui.pageSize;
	}
}
