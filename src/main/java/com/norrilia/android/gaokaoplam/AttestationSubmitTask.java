/*
 * Submits one verification page. The constructor gathers the form on the main thread, the
 * background call posts it, and the main thread then closes the loading dialog and shows the
 * server message. On status 200 it starts AttestationInfoTask to refresh what the subpages show.
 */
package com.norrilia.android.gaokaoplam;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.wl.android.framework.app.App;
import com.wl.android.framework.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 提交一页认证（page 1 身份、2 教师、3 学历、4 专业）：照片地址，身份页另有姓名和号码；成功后重新取认证状态
 */
public class AttestationSubmitTask extends AsyncTask<Void, Void, JsonObject> {

	final QyAttestationUI ui;
	final Map<String, String> params = new HashMap<String, String>();

	public AttestationSubmitTask(QyAttestationUI ui, int page, String[] images) {
		this.ui = ui;
		params.put("uid", App.getApp().getPreference("user.id"));
		params.put("secKey", App.getApp().getPreference("user.secKey"));
		params.put("page", "" + page);
		// Image urls go out as one comma-joined string, so a and b become "a,b".
		params.put("images", TextUtils.join(",", images));
		// Only the identity page sends a name and a number, both trimmed of surrounding spaces.
		if (page == 1) {
			params.put("name", ui.identityPage.getIdName().trim());
			params.put("number", ui.identityPage.getIdNumber().trim());
		}
	}

	@Override
	protected JsonObject doInBackground(Void... args) {
		try {
			return JsonParser.parseString(HttpUtil.submit("https://api.service.example:9443/u/attestation/submit", params, "UTF-8")).getAsJsonObject();
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(JsonObject result) {
		// The loading dialog is closed here whether or not the submit worked.
		ui.loadingDialog.dismiss();
		if (result == null) {
			App.showToast("提交失败");
			return;
		}
		App.showToast(result.get("msg").getAsString());
		if (result.get("status").getAsInt() == 200)
			new AttestationInfoTask(ui).execute();
	}
}
