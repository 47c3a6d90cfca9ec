/*
 * Background task that first submits a sign-in request, then fetches one page of records for the
 * chosen type and page, parsing the reply with the screen's Gson. On the UI thread it updates the
 * balance, replaces or extends items, and picks the pull mode from whether more records remain.
 */
package com.norrilia.android.gaokaoplam;

import android.os.AsyncTask;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.norrilia.android.plam.bean.RegistrationPageResult;
import com.wl.android.framework.app.App;
import com.wl.android.framework.http.KeyValuePair;
import com.wl.android.framework.util.HttpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 签到页的加载：先为今天签到（服务器一天只记一次），再取所选来源的青豆记录一页，显示现有青豆数
 */
public class RegistrationLoadTask extends AsyncTask<Void, Void, RegistrationPageResult> {

	final QyRegistrationUI ui;
	final int type;
	final int page;

	public RegistrationLoadTask(QyRegistrationUI ui, int type) {
		this.ui = ui;
		this.type = type;
		// The page number is read once here, so changing ui.pageNumber later does not affect a
		// task already built; page 1 means the list is replaced.
		this.page = ui.pageNumber;
	}

	@Override
	protected RegistrationPageResult doInBackground(Void... args) {
		String uid = App.getApp().getPreference("user.id");
		String secKey = App.getApp().getPreference("user.secKey");
		try {
			Map<String, String> sign = new HashMap<String, String>();
			sign.put("uid", uid);
			sign.put("secKey", secKey);
			// The sign-in reply is not read; only an exception from this call stops the load and
			// yields null.
			HttpUtil.submit("https://api.service.example:9443/u/sign/in", sign, "UTF-8");
			List<KeyValuePair> params = new ArrayList<KeyValuePair>();
			params.add(new KeyValuePair("uid", uid));
			params.add(new KeyValuePair("secKey", secKey));
			params.add(new KeyValuePair("type", "" + type));
			params.add(new KeyValuePair("page", "" + page));
			JsonObject json = JsonParser.parseString(HttpUtil.fetch("https://api.service.example:9443/u/sign/list", params)).getAsJsonObject();
			RegistrationPageResult result = ui.gson.fromJson(json, RegistrationPageResult.class);
			// list is parsed again with the screen's dataType, replacing whatever the first parse
			// put in that field.
			result.list = ui.gson.fromJson(json.get("list"), ui.dataType);
			return result;
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(RegistrationPageResult result) {
		// Refresh state ends before any check, so the spinner stops on failure as well.
		ui.listView.onRefreshComplete();
		if (result == null || result.list == null) {
			App.showToast("加载失败");
			return;
		}
		((TextView) ui.findViewById(R.id.qingdou_count)).setText("" + result.dou);
		if (page == 1)
			ui.items.clear();
		ui.items.addAll(result.list);
		// Example: 20 items held and a total of 45 gives hasMore true and mode BOTH, so pull-up
		// asks for the next page; at 45 of 45 only pull-down is left.
		ui.hasMore = ui.items.size() < result.total;
		ui.listView.setMode(ui.hasMore ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
		ui.registrationAdapter.notifyDataSetChanged();
	}
}
