/*
 * Submits the signed-in user's decision on a group join request: uid is the applicant, gid the
 * group, status the decision and operator the current user. Afterwards the verification list is
 * reset to page 1 and reloaded whatever the outcome. My groups are refreshed only when a "2"
 * answer got status 200.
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
 * 处理入群申请或邀请（参数：入群的 uid、gid、status："2" 同意，"3" 拒绝），当前用户为处理人；
 * 同意后重新加载我的班级，然后刷新验证消息
 */
class GroupVerifyTask extends AsyncTask<String, Void, ActionResult> {

	private final VerificationUi ui;
	private String status;

	GroupVerifyTask(VerificationUi ui) {
		this.ui = ui;
	}

	@Override
	protected ActionResult doInBackground(String... params) {
		// Arguments are applicant id, group id, status, in that order; status is kept for
		// onPostExecute.
		status = params[2];
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", params[0]);
		map.put("gid", params[1]);
		map.put("status", status);
		map.put("operator", PlamApp.getInstance().getPreference("user.id"));
		try {
			return ui.gson.fromJson(HttpUtil.submit("https://api.service.example:9443/chat/verify/group", map, "utf-8"), ActionResult.class);
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(ActionResult result) {
		ui.dismissLoadingDialog();
		// Null means the request or parsing failed; the list is then not reloaded.
		if (result == null) {
			App.showToast("网络错误，请稍后再试");
			return;
		}
		App.showToast(result.getMsg());
		if (result.getStatus() == 200 && "2".equals(status))
			PlamApp.getInstance().refreshGroups();
		ui.page = 1;
		ui.showProgress();
	}
}
