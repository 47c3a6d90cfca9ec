/*
 * Shows a school's enrolment plan table with the year and region filters from BaseTablesUI.
 * onCreate fills the query parameters with the plans path segment, the school id from the key
 * parameter of the launch URI, and empty year and location values. showProgress then starts
 * LoadPlansTask, after which the base class builds the views and tabs and listeners are attached
 * to the two lists.
 */
package com.norrilia.android.gaokaoplam;

import android.os.Bundle;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.norrilia.android.plam.listener.ScrollTouchListener;
import com.wl.android.framework.http.KeyValuePair;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CopyOfPlansUI extends BaseTablesUI {
	
	ListView listView;
	PlanAdapter adapter;
	RelativeLayout headRow;
	List<KeyValuePair> queryParams = new ArrayList<KeyValuePair>();
	Gson gson = new GsonBuilder().serializeNulls()
			.create();
	Type listType = new PlanTypeToken(this).getType();

	@Override
	protected void setListeners() {
		// Only the year and region filters exist here; no subject or batch lists are created.
		yearList.setOnSelectListener(new PlanYearListener(this));
		areaList.setOnSelectListener(new PlanAreaListener(this));
	}

	@Override
	public void showProgress() {
		super.showProgress();
		new LoadPlansTask(this).execute();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_school_plans2);
		headRow = (RelativeLayout) findViewById(R.id.head);
		headRow.setFocusable(true);
		headRow.setClickable(true);
		HorizontalScrollView hsv = (HorizontalScrollView) headRow
				.findViewById(R.id.horizontalScrollView1);
		headRow.setOnTouchListener(new ScrollTouchListener(hsv));
		listView = (ListView) findViewById(R.id.listView1);
		listView.setOnTouchListener(new ScrollTouchListener(hsv));
		adapter = new PlanAdapter(this, this, R.layout.item_plan);
		listView.setAdapter(adapter);
		this.setTitle("招生计划");
		// Requires a data URI with a key query parameter; otherwise getData returns null and this
		// line throws.
		final String schoolId = this.getIntent().getData()
				.getQueryParameter("key");
		queryParams
				.add(new KeyValuePair("pathSegment", "plans"));
		queryParams.add(new KeyValuePair("school_id", schoolId));
		queryParams.add(new KeyValuePair("year", ""));
		queryParams.add(new KeyValuePair("location", ""));
		// Loading starts before initViews and initTabs run.
		showProgress();
		initViews();
		initTabs();
		setListeners();
	}

}
