/*
 * Shows a school's historical admission table, filtered by year, region, subject and batch tabs.
 * onCreate builds the query parameters from the school id in the launch URI and starts
 * LoadHistoriesTask. It then creates the subject and batch lists, puts all four filters into the
 * tab view and attaches listeners. The year and region lists come from BaseTablesUI, while the
 * subject and batch lists exist only after initViews, so initTabs and setListeners must run after
 * it.
 */
package com.norrilia.android.gaokaoplam;

import android.os.Bundle;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.norrilia.android.plam.listener.ScrollTouchListener;
import com.norrilia.android.plam.view.ViewList;
import com.wl.android.framework.http.KeyValuePair;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CopyOfHistorysUI extends BaseTablesUI {

	ListView listView;
	HistoryAdapter adapter;
	RelativeLayout headRow;
	ArrayList<String> filterKeys = new ArrayList<String>();
	ViewList subjectList, batchList;
	List<KeyValuePair> queryParams = new ArrayList<KeyValuePair>();

	Gson gson = new GsonBuilder().serializeNulls()
			.create();
	Type listType = new HistoryTypeToken(this).getType();

	@Override
	protected void initViews() {
		super.initViews();
		// Each all entry carries an empty id, the same value that the query parameters start with.
		String[] types = { "全部", "文科", "理科", "综合" };
		String[] ids = { "", "文科", "理科", "综合" };
		subjectList = new ViewList(this, types, ids);
		String[] batchNames = { "全部", "本科第一批", "本科第二批", "本科第三批", "高职专科" };
		// Batch ids are the strings 1 to 4, matched to batchNames by position.
		String[] batchIds = { "", "1", "2", "3", "4" };
		batchList = new ViewList(this, batchNames, batchIds);
	}

	@Override
	protected void initTabs() {
		tabViews.add(yearList);
		tabViews.add(areaList);
		tabViews.add(subjectList);
		tabViews.add(batchList);
		filterKeys.add("年份");
		filterKeys.add("地区");
		filterKeys.add("科目");
		filterKeys.add("批次");
		// filterKeys and tabViews are paired by position, and the titles use indices 0 to 3 in the
		// same order.
		expandTabView.setValue(filterKeys, tabViews);
		expandTabView.setTitle("年份", 0);
		expandTabView.setTitle("地区", 1);
		expandTabView.setTitle("科目", 2);
		expandTabView.setTitle("批次", 3);
	}

	@Override
	protected void setListeners() {
		yearList.setOnSelectListener(new HistoryYearListener(this));
		areaList.setOnSelectListener(new HistoryRegionListener(this));
		subjectList.setOnSelectListener(new HistorySubjectListener(this));
		batchList.setOnSelectListener(new HistoryBatchListener(this));
	}

	@Override
	public void showProgress() {
		super.showProgress();
		new LoadHistoriesTask(this).execute();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_history_enters2);
		headRow = (RelativeLayout) findViewById(R.id.head);
		headRow.setFocusable(true);
		headRow.setClickable(true);
		HorizontalScrollView hsv = (HorizontalScrollView) headRow
				.findViewById(R.id.horizontalScrollView1);
		// The header and the list both hand their touches to listeners built on the same
		// horizontal scroll view.
		headRow.setOnTouchListener(new ScrollTouchListener(hsv));
		listView = (ListView) findViewById(R.id.listView1);
		listView.setOnTouchListener(new ScrollTouchListener(hsv));
		adapter = new HistoryAdapter(this, this, R.layout.item_history_enter);
		listView.setAdapter(adapter);
		this.setTitle("历史录取");
		// The activity must be launched with a data URI carrying a key query parameter; without a
		// URI, getData returns null and this line throws.
		final String schoolId = this.getIntent().getData()
				.getQueryParameter("key");
		queryParams
				.add(new KeyValuePair("pathSegment", "histories"));
		queryParams.add(new KeyValuePair("school_id", schoolId));
		// All four filter values start empty.
		queryParams.add(new KeyValuePair("year", ""));
		queryParams.add(new KeyValuePair("location", ""));
		queryParams.add(new KeyValuePair("project", ""));
		queryParams.add(new KeyValuePair("times", ""));
		// Loading starts before the filter tabs are built.
		showProgress();
		initViews();
		initTabs();
		setListeners();
	}

}
