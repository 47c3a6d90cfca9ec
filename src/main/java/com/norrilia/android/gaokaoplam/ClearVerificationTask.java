package com.norrilia.android.gaokaoplam;

import android.os.AsyncTask;

import com.norrilia.android.plam.app.PlamApp;
import com.norrilia.android.plam.bean.ActionResult;
import com.wl.android.framework.app.App;
import com.wl.android.framework.util.HttpUtil;
import com.zx.andorid.chat.model.Contact;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 清空发给当前用户的验证消息，成功后清空列表
 */
class ClearVerificationTask extends AsyncTask<Void, Void, ActionResult> {

	private final VerificationUi ui;

	ClearVerificationTask(VerificationUi ui) {
		this.ui = ui;
	}

	@Override
	protected void onPreExecute() {
		ui.showLoadingDialog();
	}

	@Override
	protected ActionResult doInBackground(Void... params) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", PlamApp.getInstance().getPreference("user.id"));
		try {
			return ui.gson.fromJson(HttpUtil.submit("https://api.service.example:9443/chat/verify/clear", map, "utf-8"), ActionResult.class);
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
			ui.adapter.notifyDataSetChanged(new ArrayList<Contact>());
	}
}
