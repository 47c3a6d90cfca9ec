/*
 * Shows one school's enrollment plan: a header with school details above a list of majors whose
 * rows scroll sideways together. onCreate reads the DPlan item, school id and year from the
 * intent, builds the request params, binds the views and the adapter over majorList, and finally
 * calls loadData, which starts LoadSchoolInfoTask and LoadScoreTask. Horizontal scrollers are
 * registered through addScrollView, the header's in onCreate, and onScrollChanged copies one
 * scroller's offset to all the others, skipping the one recorded by setScrollView.
 * showSchoolDetail fills the header from a DPlanSchoolInfo, and tapping a row opens MajorDetailUI
 * for that major's id.
 */
package com.norrilia.android.gaokaoplam;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.norrilia.android.plam.app.PlamApp;
import com.norrilia.android.plam.entity.DPlan;
import com.norrilia.android.plam.entity.DPlanSchoolInfo;
import com.norrilia.android.plam.entity.SchoolDPlan;
import com.norrilia.android.plam.view.CHScrollView;
import com.norrilia.android.plam.view.ScrollSyncListener;
import com.wl.android.framework.http.KeyValuePair;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class SchoolDPlanUI extends BaseUI implements AdapterView.OnItemClickListener,
		ScrollSyncListener {
	TextView t211Text;
	TextView t985Text;
	/**
	 * Item from the intent; its name, tname, xxzsdm and pcdm feed both the request params and the
	 * header text.
	 */
	DPlan schoolItem;

	private HorizontalScrollView scrollView;

	private ListView listView;
	SchoolDPlanAdapter adapter;
	private TextView schoolNameText;
	private TextView placeNameText;
	private TextView pcNameText;
	private TextView totalScoreText;
	private TextView zsdmText;
	private TextView keleiText;

	private RelativeLayout headLayout;

	Gson gson = new GsonBuilder().serializeNulls().create();

	Type schoolItemType = new SchoolItemListType(this).getType();
	Type planItemType = new PlanItemListType(this).getType();

	/**
	 * Every registered horizontal scroller, with the header's first; onScrollChanged walks this
	 * list.
	 */
	private ArrayList<CHScrollView> scrollViews = new ArrayList<CHScrollView>();

	private String schoolId = "";

	ArrayList<SchoolDPlan> majorList = new ArrayList<SchoolDPlan>();
	/**
	 * Filled in onCreate before loadData runs.
	 */
	List<KeyValuePair> params = new ArrayList<KeyValuePair>();

	/**
	 * Shows the name and batch from the intent item right away, then starts both loading tasks;
	 * showSchoolDetail later sets the name again from the loaded detail.
	 */
	private void loadData() {
		schoolNameText.setText(schoolItem.name);
		pcNameText.setText(Html.fromHtml("批次：<font color=black>"
				+ schoolItem.tname + "</font>"));

		new LoadSchoolInfoTask(this).execute();
		new LoadScoreTask(this).execute();
	}

	@Override
	public void onScrollChanged(int l, int t, int oldl, int oldt) {
		// Every scroller except the current source is smooth-scrolled to the same offsets, so
		// dragging one row moves the header and the other rows with it; skipping the source keeps
		// it from being scrolled again by its own event.
		for (CHScrollView chScrollView : scrollViews) {
			if (scrollView == chScrollView) {
			} else {
				chScrollView.smoothScrollTo(l, t);
			}
		}
	}

	@Override
	public void setScrollView(HorizontalScrollView view) {
		scrollView = view;
	}

	public void showSchoolDetail(DPlanSchoolInfo schoolDetail) {
		schoolNameText.setText(schoolDetail.sname);
		placeNameText.setText(Html.fromHtml("地区：<font color=black>"
				+ schoolDetail.pname + "</font>"));
		zsdmText
				.setText(Html.fromHtml("招生代码：<font color=black>"
						+ schoolItem.xxzsdm + "</font>"));
		// Only "0" shows the 211 badge; any other value, null included, hides it, and the 985
		// badge below works the same way.
		if ("0".equals(schoolDetail.t211)) {
			t211Text.setVisibility(View.VISIBLE);
		} else {
			t211Text.setVisibility(View.GONE);
		}
		if ("0".equals(schoolDetail.t985)) {
			t985Text.setVisibility(View.VISIBLE);
		} else {
			t985Text.setVisibility(View.GONE);
		}

		// Three cases: null hides the score, a non-empty string is shown with two decimals (for
		// example "87.456" shows as 87.46), and an empty string shows 0.
		if (schoolDetail.point==null) {
			totalScoreText.setVisibility(View.INVISIBLE);
		} else if (schoolDetail.point!=null&&!"".equals(schoolDetail.point)) {
			totalScoreText
					.setText(Html
							.fromHtml(String
									.format("求学价值总分<br/><font color=red>%1$.2f分</font>",
											Float.parseFloat(schoolDetail.point))));
		}else {
			totalScoreText
			.setText(Html.fromHtml("求学价值总分<br/><font color=red>0分</font>"));
		}
	}

	/**
	 * A new scroller starts at 0, so if the last registered one is scrolled, say to x=240, the new
	 * one is moved there after layout via listView.post; at 0 nothing is posted, and the scroller
	 * is added to the list either way.
	 */
	public void addScrollView(CHScrollView scrollView) {
		if (!scrollViews.isEmpty()) {
			int size = scrollViews.size();
			CHScrollView lastScrollView = scrollViews.get(size - 1);
			final int scrollX = lastScrollView.getScrollX();
			if (scrollX != 0) {
				listView.post(new ScrollToRunnable(this, scrollView, scrollX));
			}
		}
		scrollViews.add(scrollView);
	}

	@Override
	public void finish() {
		super.finish();
		// Swaps the default exit animation for a slide out to the right, which needs to follow
		// super.finish().
		overridePendingTransition(0, R.anim.base_slide_right_out);
	}

	@Override
	public HorizontalScrollView getScrollView() {
		return scrollView;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.ui_school_dplan);
		
		setTitle("招生计划");
		
	
		try {
			// Reading extras is wrapped so that an exception shows a toast instead of crashing
			// here, and in that case the id param is not added.
			schoolItem = (DPlan) getIntent().getSerializableExtra("data.item");
			schoolId = getIntent().getStringExtra("school_id");
			params.add(new KeyValuePair("id", schoolId));
		} catch (Exception e) {
			PlamApp.showToast("获取数据失败");
		}
		keleiText = (TextView) findViewById(R.id.kl_school_dplan);
		// 已登录时按用户的科类查询，否则默认理工科
		if(PlamApp.getInstance().isLoggedIn()){
			String kldm=PlamApp.getInstance().loadUser().project;
			// Only the one-character values "1" and "5" are accepted, with "5" labelled 理工科 and
			// "1" 文史科; any other value, including "15", falls back to "5".
			if(Pattern.matches("[15]", kldm)){
				params.add(new KeyValuePair("kldm", kldm));
				keleiText.setText(Html.fromHtml("科类：<font color=black>"  + ("5".equals(kldm)?"理工科":"文史科") + "</font>"));
			}else{
				params.add(new KeyValuePair("kldm", "5"));
				keleiText.setText(Html.fromHtml("科类：<font color=black>理工科</font>"));
			}
			
		}else{
			params.add(new KeyValuePair("kldm", "5"));
			keleiText.setText(Html.fromHtml("科类：<font color=black>理工科</font>"));
		}
		String year = getIntent().getStringExtra("year");
		params.add(new KeyValuePair("yxdh", schoolItem.xxzsdm));
		params.add(new KeyValuePair("pcdm", schoolItem.pcdm));
		params.add(new KeyValuePair("tname", schoolItem.tname));
		params.add(new KeyValuePair("year", year));

		headLayout = (RelativeLayout) findViewById(R.id.head_school_dplan);
		headLayout.setFocusable(true);
		headLayout.setClickable(true);
		CHScrollView headScrollView = (CHScrollView) headLayout
				.findViewById(R.id.horizontalScrollView1_school_dplan);
		// Registered before the adapter exists, so the header scroller is the first entry in
		// scrollViews.
		addScrollView(headScrollView);

		listView = (ListView) findViewById(R.id.listview_school_dplan);
		// The adapter shares majorList by reference, and onItemClick indexes it by position, so
		// the list and the adapter's rows must stay in step.
		adapter = new SchoolDPlanAdapter(this, this, majorList,
				R.layout.item_school_dplan);
		t211Text = (TextView) findViewById(R.id.t211);
		t985Text = (TextView) findViewById(R.id.t985);
		schoolNameText = (TextView) findViewById(R.id.school_name_school_dplan);
		placeNameText = (TextView) findViewById(R.id.place_name_school_dplan);
		pcNameText = (TextView) findViewById(R.id.pc_name_school_dplan);
		totalScoreText = (TextView) findViewById(R.id.all_account_school_dplan);
		zsdmText = (TextView) findViewById(R.id.zsdm_school_dplan);
		TextView zsdmYearText = (TextView) findViewById(R.id.zsdm_school_year);
		zsdmYearText.setText(Html.fromHtml("年份：<font color=black>" + year
				+ "</font>"));

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		// Runs last because loadData writes to header views bound just above.
		loadData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), MajorDetailUI.class);
		intent.putExtra("major_id", majorList.get(position).id);
		startActivity(intent);
	}
}
