/*
 * Fetches url with params on a background thread and sends the raw response string to the handler
 * as msg.obj, with what set to 0. Parsing is left to the handler.
 */
package com.norrilia.android.gaokaoplam;

import android.os.AsyncTask;
import android.os.Handler;

import com.wl.android.framework.http.KeyValuePair;
import com.wl.android.framework.util.HttpUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 取一页数据：请求在后台发出，返回的 JSON 交给页面的 handler 处理
 */
public class PageLoadTask extends AsyncTask<String, Void, String> {

	final Handler handler;
	final List<KeyValuePair> params;
	final String url;

	public PageLoadTask(Handler handler, List<? extends KeyValuePair> params, String url) {
		this.handler = handler;
		// The list is copied, so later edits to the caller's list don't change this request; the
		// pairs themselves are shared.
		this.params = new ArrayList<KeyValuePair>(params);
		this.url = url;
	}

	@Override
	protected String doInBackground(String... args) {
		return HttpUtil.fetch(url, params);
	}

	@Override
	protected void onPostExecute(String json) {
		handler.obtainMessage(0, json).sendToTarget();
	}
}
