package com.norrilia.android.gaokaoplam;

import android.os.AsyncTask;

import com.wl.android.framework.http.KeyValuePair;
import com.wl.android.framework.util.HttpUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 取一页可填报的院校：请求在后台发出，返回的 JSON 交给页面的 handler 处理
 */
public class SchoolLoadTask extends AsyncTask<String, Void, String> {

	final QYSimulationSelectSchoolActivity ui;
	final List<KeyValuePair> params;
	final String url;

	public SchoolLoadTask(QYSimulationSelectSchoolActivity ui, List<? extends KeyValuePair> params, String url) {
		this.ui = ui;
		this.params = new ArrayList<KeyValuePair>(params);
		this.url = url;
	}

	@Override
	protected String doInBackground(String... args) {
		return HttpUtil.fetch(url, params);
	}

	@Override
	protected void onPostExecute(String json) {
		ui.handler.obtainMessage(0, json).sendToTarget();
	}
}
