/*
 * Fetches the rules with no parameters, takes the list field of the JSON reply and turns it into
 * RollItem objects with a new Gson. On success it stores them on the screen and attaches the
 * adapter; on failure nothing changes and no message is shown.
 */
package com.norrilia.android.gaokaoplam;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.norrilia.android.plam.bean.RollItem;
import com.wl.android.framework.http.KeyValuePair;
import com.wl.android.framework.util.HttpUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 取签到规则，填入规则页的列表
 */
public class RollLoadTask extends AsyncTask<Void, Void, List<RollItem>> {

	final QyRegistrationRollUI ui;

	public RollLoadTask(QyRegistrationRollUI ui) {
		this.ui = ui;
	}

	@Override
	protected List<RollItem> doInBackground(Void... args) {
		try {
			String json = HttpUtil.fetch("https://api.service.example:9443/u/sign/rules", new ArrayList<KeyValuePair>());
			return new Gson().fromJson(JsonParser.parseString(json).getAsJsonObject().get("list"), new TypeToken<List<RollItem>>() {}.getType());
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(List<RollItem> result) {
		if (result == null)
			return;
		ui.rules = result;
		// The adapter is set only after rules is stored, so its first count already sees the
		// loaded list.
		ui.listView.setAdapter(ui.rollAdapter);
	}
}
