/*
 * Works in two stages: onUploaded reads the upload reply, stores its first list entry as
 * cfile.path in kvs and starts a thread on this object; run then registers the file with the group
 * and asks the group screen's refreshHandler to reload. kvs is shared by both stages and must
 * already hold cfile.group.id and cfile.user.id, which build the reload request.
 */
package com.norrilia.android.gaokaoplam;

import com.google.gson.Gson;
import com.norrilia.android.plam.bean.ActionResult;
import com.wl.android.framework.app.App;
import com.wl.android.framework.http.KeyValuePair;
import com.wl.android.framework.http.UploadTask;
import com.wl.android.framework.util.HttpUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 班级文件上传之后：把文件地址连同 kvs（cfile.*）在后台登记到班级，然后重新加载文件列表
 */
class GroupFileUploadCallback implements UploadTask.Callback, Runnable {

	private final GroupInfoUI ui;
	private final Map<String, String> kvs;

	GroupFileUploadCallback(GroupInfoUI ui, Map<String, String> kvs) {
		this.ui = ui;
		this.kvs = kvs;
	}

	@Override
	public void onUploaded(String json) {
		ActionResult result = null;
		try {
			// A malformed reply is swallowed here and ends in the same failure toast as a rejected
			// one.
			result = new Gson().fromJson(json, ActionResult.class);
		} catch (Exception e) {
		}
		if (result == null || result.getStatus() != 200 || result.getList() == null || result.getList().isEmpty()) {
			App.showToast("上传失败");
			return;
		}
		kvs.put("cfile.path", String.valueOf(result.getList().get(0)));
		// Registration runs on a new thread because HttpUtil.submit returns the reply
		// synchronously over the network.
		new Thread(this).start();
	}

	@Override
	public void run() {
		ActionResult added = null;
		try {
			added = new Gson().fromJson(HttpUtil.submit("https://api.service.example:9443/chat/group/file_add", kvs, "utf-8"), ActionResult.class);
		} catch (Exception e) {
		}
		final ActionResult result = added;
		// Toasts must be shown on the UI thread; the final copy lets the inner Runnable capture
		// the result.
		ui.runOnUiThread(new Runnable() {
			public void run() {
				App.showToast(result == null ? "上传失败" : result.getMsg());
			}
		});
		List<KeyValuePair> params = new ArrayList<KeyValuePair>();
		params.add(new KeyValuePair("id", kvs.get("cfile.group.id")));
		params.add(new KeyValuePair("uid", kvs.get("cfile.user.id")));
		// Message what is 1 with the id and uid pairs as obj; it is sent even when registration
		// failed.
		ui.refreshHandler.obtainMessage(1, params).sendToTarget();
	}
}
