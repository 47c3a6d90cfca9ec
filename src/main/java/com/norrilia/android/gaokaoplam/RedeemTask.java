/*
 * Background task that posts the user id, secret key and award id, and parses the reply as a JSON
 * object. On the UI thread it shows the server's msg, and only for status 200 writes the returned
 * dou value into the balance text view. Any network or parse failure becomes null and a generic
 * failure toast.
 */
package com.norrilia.android.gaokaoplam;

import android.os.AsyncTask;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.wl.android.framework.app.App;
import com.wl.android.framework.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 用青豆兑换：服务器扣除青豆并回复余下的数目，青豆不够或兑换码不对时回复原因
 */
public class RedeemTask extends AsyncTask<Void, Void, JsonObject> {

	final QyRegistrationUI ui;
	final String awardId;

	public RedeemTask(QyRegistrationUI ui, String awardId) {
		this.ui = ui;
		this.awardId = awardId;
	}

	@Override
	protected JsonObject doInBackground(Void... args) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", App.getApp().getPreference("user.id"));
		params.put("secKey", App.getApp().getPreference("user.secKey"));
		params.put("awardId", awardId);
		try {
			return JsonParser.parseString(HttpUtil.submit("https://api.service.example:9443/u/sign/redeem", params, "UTF-8")).getAsJsonObject();
		} catch (Exception e) {
			// Catching everything here turns each failure into the one null case handled in
			// onPostExecute.
			return null;
		}
	}

	@Override
	protected void onPostExecute(JsonObject result) {
		if (result == null) {
			App.showToast("兑换失败");
			return;
		}
		// msg is shown for success and refusal alike, so the server's reason reaches the user.
		App.showToast(result.get("msg").getAsString());
		if (result.get("status").getAsInt() == 200)
			((TextView) ui.findViewById(R.id.qingdou_count)).setText(result.get("dou").getAsString());
	}
}
