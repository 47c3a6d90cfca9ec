/*
 * Sends the signed-in user's answer to a friend request: uid is the current user from preferences,
 * fid the requester and status the decision. Afterwards the verification list is reset to page 1
 * and reloaded whatever the server said. The friend list is refreshed only when a "0" answer got
 * status 200.
 */
package com.norrilia.android.gaokaoplam;

import android.os.AsyncTask;

import com.norrilia.android.plam.app.PlamApp;
import com.norrilia.android.plam.bean.ActionResult;
import com.wl.android.framework.app.App;
import com.wl.android.framework.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 处理好友请求（参数：请求人 uid、status："0" 同意，"3" 拒绝）；同意后重新加载好友，然后刷新验证消息
 */
class FriendVerifyTask extends AsyncTask<String, Void, ActionResult> {

	private final VerificationUi ui;
	private String status;

	FriendVerifyTask(VerificationUi ui) {
		this.ui = ui;
	}

	@Override
	protected ActionResult doInBackground(String... params) {
		// Arguments must be the requester id then the status; status is kept in a field for
		// onPostExecute.
		status = params[1];
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", PlamApp.getInstance().getPreference("user.id"));
		map.put("fid", params[0]);
		map.put("status", status);
		try {
			return ui.gson.fromJson(HttpUtil.submit("https://api.service.example:9443/chat/verify/friend", map, "utf-8"), ActionResult.class);
		} catch (Exception e) {
			// A failed request or unparsable reply becomes null, which shows the network error
			// toast and skips the reload.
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
		if (result.getStatus() == 200 && "0".equals(status))
			PlamApp.getInstance().refreshFriends();
		ui.page = 1;
		ui.showProgress();
	}
}
