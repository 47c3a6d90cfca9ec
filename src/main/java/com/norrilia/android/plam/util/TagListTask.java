/*
 * Loads expert tags in the background, sending a copy of the caller's pairs without adding user
 * credentials, and parses the reply as a Responses list. On the UI thread a list goes to
 * onTagsLoaded and null goes to onTagsRetry.
 */
package com.norrilia.android.plam.util;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrilia.android.plam.bean.ExpertTag;
import com.norrilia.android.plam.entity.Responses;
import com.wl.android.framework.http.KeyValuePair;
import com.wl.android.framework.util.HttpUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 读取专家的标签（回答 {"status","msg","list"}）
 */
public class TagListTask extends AsyncTask<String, Void, List<ExpertTag>> {

	final List<KeyValuePair> pairs;
	final String url;
	final OnTagsLoadedListener listener;

	public TagListTask(List<? extends KeyValuePair> pairs, String url, OnTagsLoadedListener listener) {
		this.pairs = new ArrayList<KeyValuePair>(pairs);
		this.url = url;
		this.listener = listener;
	}

	@Override
	protected List<ExpertTag> doInBackground(String... params) {
		try {
			String json = HttpUtil.fetch(url, pairs);
			// Any exception, such as a failed request or bad JSON, becomes null and so leads to a
			// retry.
			Responses<ExpertTag> result = new Gson().fromJson(json, new TypeToken<Responses<ExpertTag>>() {}.getType());
			return result == null ? null : result.getList();
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(List<ExpertTag> tags) {
		if (tags == null)
			listener.onTagsRetry();
		else
			listener.onTagsLoaded(tags);
	}
}
