/*
 * Fetches one major's enrolment plan by the "major_id" extra and shows it as labelled lines.
 * onCreate sends the id as "id" from a background task. The first entry of the response list goes
 * to showMajor, which sets the title from "zymc" and writes the FIELDS in order. A fetch or parse
 * error, a non-200 status or an empty list shows the not-found text instead.
 */
package com.norrilia.android.gaokaoplam;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrilia.android.plam.app.Consts;
import com.norrilia.android.plam.entity.Responses;
import com.wl.android.framework.http.KeyValuePair;
import com.wl.android.framework.util.HttpUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 专业详情：按 "major_id" 取一个专业的招生计划（院校、代码、批次、科类、计划数、学制和学费）
 */
public class MajorDetailUI extends BaseUI {

	/**
	 * Pairs of response key and label, in display order; keys missing from the response are
	 * skipped.
	 */
	static final String[][] FIELDS = { { "name", "所属院校：" }, { "zyzsdm", "专业代码：" }, { "pname", "所在地区：" },
			{ "tname", "批次：" }, { "klmc", "科类：" }, { "zyjhs", "计划人数：" }, { "xznx", "学制：" }, { "zyxf", "学费：" } };

	TextView detailView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_major_detail);
		setTitle("专业详情");
		detailView = (TextView) findViewById(R.id.major_detail);
		final List<KeyValuePair> params = new ArrayList<KeyValuePair>();
		params.add(new KeyValuePair("id", getIntent().getStringExtra("major_id")));
		new AsyncTask<Void, Void, Responses<Map<String, String>>>() {
			@Override
			protected Responses<Map<String, String>> doInBackground(Void... args) {
				try {
					return new Gson().fromJson(HttpUtil.fetch(Consts.URL.API_MAJOR_DETAIL, params),
							new TypeToken<Responses<Map<String, String>>>() {}.getType());
				} catch (Exception e) {
					return null;
				}
			}

			@Override
			protected void onPostExecute(Responses<Map<String, String>> result) {
				if (result == null || result.status != 200 || result.list == null || result.list.isEmpty()) {
					detailView.setText("没有找到该专业的信息");
					return;
				}
				showMajor(result.list.get(0));
			}
		}.execute();
	}

	void showMajor(Map<String, String> major) {
		setTitle(major.get("zymc"));
		StringBuilder text = new StringBuilder();
		for (String[] field : FIELDS)
			if (major.get(field[0]) != null)
				text.append(field[1]).append(major.get(field[0])).append('\n');
		// trim drops the newline after the last line; if no key was present, the view becomes
		// empty.
		detailView.setText(text.toString().trim());
	}
}
