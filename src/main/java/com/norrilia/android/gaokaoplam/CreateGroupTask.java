/*
 * Sends an invitation to join a class in three stages. Before the task runs, it copies the
 * screen's selected key/value pairs and the adapter's selected uids into one form. On a background
 * thread it adds the group id passed to execute, posts the form and parses the reply with Gson. A
 * null result means the request or the parsing threw, and the screen closes only on status 200.
 */
package com.norrilia.android.gaokaoplam;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.norrilia.android.plam.bean.ActionResult;
import com.wl.android.framework.app.App;
import com.wl.android.framework.http.KeyValuePair;
import com.wl.android.framework.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 邀请选中的同学加入班级（参数：gid），fids 为逗号分隔的 uid；成功后关闭
 */
class CreateGroupTask extends AsyncTask<String, Void, ActionResult> {

	private final ContactsGroupInviteUI ui;
	private final Map<String, String> map = new HashMap<String, String>();

	CreateGroupTask(ContactsGroupInviteUI ui) {
		this.ui = ui;
	}

	@Override
	protected void onPreExecute() {
		ui.showLoadingDialog();
		for (KeyValuePair pair : ui.selectedList)
			map.put(pair.getKey(), pair.getValue());
		StringBuilder fids = new StringBuilder();
		// A comma goes before every uid except the first, so uids iterated as 5 then 9 give "5,9"
		// and an empty selection gives "".
		for (String uid : ui.adapter.getSelected().keySet())
			fids.append(fids.length() > 0 ? "," : "").append(uid);
		map.put("fids", fids.toString());
	}

	@Override
	protected ActionResult doInBackground(String... params) {
		map.put("gid", params[0]);
		try {
			return new Gson().fromJson(HttpUtil.submit("https://api.service.example:9443/chat/group/invite", map, "utf-8"), ActionResult.class);
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(ActionResult result) {
		ui.dismissLoadingDialog();
		if (result == null) {
			App.showToast("网络错误，请稍后再试");
			return;
		}
		App.showToast(result.getMsg());
		if (result.getStatus() == 200)
			ui.finish();
	}
}
