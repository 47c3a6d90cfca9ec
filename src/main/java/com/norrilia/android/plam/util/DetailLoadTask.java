/*
 * Fetches a post's detail in the background, sending the stored user id and key along with a copy
 * of the caller's pairs, and parses the reply into a JSON object. Back on the UI thread, onError
 * runs when there was no reply or it could not be parsed. onFailure gets the msg field when status
 * is not 200 or obj is absent. Otherwise onDetailLoaded gets obj converted to a SupportDetail.
 */
package com.norrilia.android.plam.util;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norrilia.android.plam.bean.SupportDetail;
import com.wl.android.framework.app.App;
import com.wl.android.framework.http.KeyValuePair;
import com.wl.android.framework.util.HttpUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 读取帖子详情（回答 {"status","msg","obj"}），以当前用户查询，所以详情里带着他的点赞和收藏
 */
public class DetailLoadTask extends AsyncTask<String, Void, JsonObject> {

	final List<KeyValuePair> pairs;
	final String url;
	final DetailCallback callback;

	public DetailLoadTask(List<? extends KeyValuePair> pairs, String url, DetailCallback callback) {
		this.pairs = new ArrayList<KeyValuePair>(pairs);
		this.url = url;
		this.callback = callback;
	}

	@Override
	protected JsonObject doInBackground(String... params) {
		pairs.add(new KeyValuePair("user.id", App.getInstance().getPreference("user.id")));
		pairs.add(new KeyValuePair("user.secKey", App.getInstance().getPreference("user.secKey")));
		try {
			String json = HttpUtil.fetch(url, pairs);
			return json == null ? null : JsonParser.parseString(json).getAsJsonObject();
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(JsonObject result) {
		if (result == null)
			callback.onError();
		else if (result.get("status").getAsInt() != 200 || !result.has("obj"))
			callback.onFailure(result.get("msg").getAsString());
		else
			callback.onDetailLoaded(new Gson().fromJson(result.get("obj"), SupportDetail.class));
	}
}
