/*
 * After the group avatar upload finishes, builds the create-group form and posts it on a new
 * thread. The constructor fills uid, name and signature; onUploaded adds the uploaded address and
 * the comma-joined invited ids, then starts run. run posts the form, reloads groups on status 200
 * and switches to the UI thread to close the loading dialog, show the result and finish on
 * success.
 */
package com.norrilia.android.gaokaoplam;

import com.google.gson.Gson;
import com.norrilia.android.plam.app.PlamApp;
import com.norrilia.android.plam.bean.ActionResult;
import com.wl.android.framework.app.App;
import com.wl.android.framework.http.UploadTask;
import com.wl.android.framework.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 班级头像上传之后：在后台用名称、签名和头像地址创建班级，邀请选中的同学（fids），重新加载我的班级；成功后关闭
 */
class UploadCallback implements UploadTask.Callback, Runnable {

	private final ContactsCreateGroupUI ui;
	private final Map<String, String> map = new HashMap<String, String>();

	UploadCallback(ContactsCreateGroupUI ui, String name, String introduce) {
		this.ui = ui;
		map.put("uid", PlamApp.getInstance().getPreference("user.id"));
		map.put("name", name);
		map.put("signature", introduce);
	}

	@Override
	public void onUploaded(String json) {
		// A null address means the upload failed, so no group is created.
		String url = AudioUploadCallback.uploadedUrl(json);
		if (url == null) {
			ui.dismissLoadingDialog();
			App.showToast("班级头像上传失败");
			return;
		}
		map.put("headpic", url);
		StringBuilder fids = new StringBuilder();
		// Ids are joined with commas and no trailing comma, e.g. 3, 8 and 15 give "3,8,15".
		for (String uid : ui.selectedContacts.keySet())
			fids.append(fids.length() > 0 ? "," : "").append(uid);
		map.put("fids", fids.toString());
		new Thread(this).start();
	}

	@Override
	public void run() {
		ActionResult created = null;
		try {
			created = new Gson().fromJson(HttpUtil.submit("https://api.service.example:9443/chat/group/create", map, "utf-8"), ActionResult.class);
		} catch (Exception e) {
		}
		// Groups are reloaded on the worker thread, before the UI step runs.
		if (created != null && created.getStatus() == 200)
			PlamApp.getInstance().loadGroups();
		// A final copy lets the anonymous Runnable read the result.
		final ActionResult result = created;
		ui.runOnUiThread(new Runnable() {
			public void run() {
				ui.dismissLoadingDialog();
				App.showToast(result == null ? "网络错误，请稍后再试" : result.getMsg());
				if (result != null && result.getStatus() == 200)
					ui.finish();
			}
		});
	}
}
