package com.norrilia.android.gaokaoplam;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.norrilia.android.plam.bean.ActionResult;
import com.wl.android.framework.app.App;
import com.wl.android.framework.util.HttpUtil;

import java.util.Map;

/**
 * 发布班级公告（groupNotice.*），成功后关闭发布页
 */
class PublishNoticeTask extends AsyncTask<Void, Void, ActionResult> {

	private final GroupNoticeAddUI ui;
	private final Map<String, String> maps;

	PublishNoticeTask(GroupNoticeAddUI ui, Map<String, String> maps) {
		this.ui = ui;
		this.maps = maps;
	}

	@Override
	protected void onPreExecute() {
		ui.showLoadingDialog();
	}

	@Override
	protected ActionResult doInBackground(Void... v) {
		try {
			return new Gson().fromJson(HttpUtil.submit("https://api.service.example:9443/chat/group/notice_add", maps, "utf-8"), ActionResult.class);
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
