/*
 * Loads the group to join with two requests, made in order on the background thread. The first
 * gets the group details; the second gets the first five members, using the same parameters plus
 * page and size. The member list is kept in a field for the main-thread step. That step dismisses
 * the dialog, binds the views and shows the details with the members, or shows a toast.
 */
package com.norrilia.android.gaokaoplam;

import android.os.AsyncTask;

import com.google.gson.reflect.TypeToken;
import com.norrilia.android.plam.app.DateFormats;
import com.norrilia.android.plam.bean.ActionResult;
import com.wl.android.framework.app.App;
import com.wl.android.framework.http.KeyValuePair;
import com.wl.android.framework.util.HttpUtil;
import com.zx.andorid.chat.model.Contact;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 加载要加入的班级（参数：gid、uid）：班级资料（name、signature、headpic；uid 已是成员或已申请时带 status）
 * 和前几位成员
 */
class LoadGroupTask extends AsyncTask<String, Void, ActionResult<Map<String, String>>> {

	private static final Type infoType = new TypeToken<ActionResult<Map<String, String>>>() {
	}.getType();

	private final ConctactAddGroupUI ui;
	/**
	 * Set on the background thread and read in onPostExecute. It stays null when the member
	 * request returns a non-200 status.
	 */
	private List<Contact> users;

	LoadGroupTask(ConctactAddGroupUI ui) {
		this.ui = ui;
	}

	@Override
	protected void onPreExecute() {
		ui.showLoadingDialog();
	}

	@Override
	protected ActionResult<Map<String, String>> doInBackground(String... params) {
		List<KeyValuePair> list = new ArrayList<KeyValuePair>();
		list.add(new KeyValuePair("gid", params[0]));
		list.add(new KeyValuePair("uid", params[1]));
		try {
			ActionResult<Map<String, String>> info = ui.gson.fromJson(HttpUtil.fetch("https://api.service.example:9443/chat/group/info", list), infoType);
			// Appends to the same list after the info request, so the member request sends gid,
			// uid, page 1 and size 5.
			list.add(new KeyValuePair("page", "1"));
			list.add(new KeyValuePair("size", "5"));
			ActionResult<Contact> members = ui.gson.fromJson(HttpUtil.fetch("https://api.service.example:9443/chat/group/group_list_users", list), DateFormats.contactListType);
			if (members != null && members.getStatus() == 200)
				users = members.getList();
			return info;
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(ActionResult<Map<String, String>> result) {
		ui.dismissLoadingDialog();
		// Only the info result decides success; a null member list still lets the group be shown.
		if (result == null || result.getStatus() != 200 || result.getList() == null || result.getList().isEmpty()) {
			App.showToast(result == null ? "网络错误，请稍后再试" : result.getMsg());
			return;
		}
		ui.bindViews();
		ui.showGroupInfo(result.getList().get(0), users);
	}
}
