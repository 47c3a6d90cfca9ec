/*
 * Lists plan entries, by school or by major, in a paged list whose rows scroll sideways in step
 * with the header. Filters live in requestParams by position, so onCreate must fill them before
 * switchMode runs. switchMode sets the column titles, clears the keyword and starts the first
 * load. Batch and province picks come back from DChooseUI through onActivityResult, and every
 * filter change or refresh sets page before showProgress starts a PlanLoadTask. Row scroll views
 * join scrollViews through registerScrollView, and onScrollChanged moves each of them except the
 * source to the same offset.
 */
package com.norrilia.android.gaokaoplam;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norrilia.android.plam.app.PlamApp;
import com.norrilia.android.plam.entity.ChooseItem;
import com.norrilia.android.plam.entity.DPlan;
import com.norrilia.android.plam.view.CHScrollView;
import com.norrilia.android.plam.view.ScrollSyncListener;
import com.wl.android.framework.app.App;
import com.wl.android.framework.http.KeyValuePair;
import com.zcw.togglebutton.ToggleButton;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class DPlanUI extends BaseUI implements AdapterView.OnItemClickListener, 
		PullToRefreshBase.OnRefreshListener<ListView>, 
			ScrollSyncListener, ToggleButton.OnToggleChanged {

	private TextView timeView;
	private ImageButton backButton;
	private TextView locationView;
	PullToRefreshListView             listView;
	DPlanAdapter                      adapter;
	RelativeLayout                    head;
	ToggleButton                    typeToggle;
	
	
	/**
	 * The scroll view now driving the sync, set through setScrollView; onScrollChanged skips it so
	 * it is not moved against itself.
	 */
	private HorizontalScrollView         syncScrollView;
	/**
	 * Every horizontally scrolled view kept in step: the header's first, then each view passed to
	 * registerScrollView.
	 */
	private ArrayList<CHScrollView>   scrollViews             = new ArrayList<CHScrollView>();
	
	TextView planLabel1;
	TextView planLabel2;
	private TextView                  codeLabel;
	private TextView                  batchLabel;
	private TextView                  categoryLabel;
	
	EditText                          searchInput;

	boolean                           hasMore                 = false;
	int                               page                    = 1;
	int                               pageSize                = 30;
	protected Handler                 handler                 = new Handler();

	/**
	 * When true, picks the school layout and SchoolDPlanUI for details; when false, the major
	 * layout and MajorDetailUI. switchMode reads it but does not change it.
	 */
	boolean schoolMode = true;
	
	String                            apiUrl                  = "https://api.service.example:9443/plan/schools";
	/**
	 * Read by index, so the order set in onCreate is fixed: 0 page, 1 size, 2 ptid (set by choice
	 * 1), 3 ppid (set by choice 2), 4 keyword, 5 kldm.
	 */
	List<KeyValuePair>                requestParams           = new ArrayList<KeyValuePair>();
	Gson                              gson                    = new GsonBuilder()
																									.serializeNulls()
																									.create();

	Type                              listType                = new DPlanTypeToken(
																									this)
																									.getType();
	
	/**
	 * Gets message 0 when the toggle turns on and message 1 when it turns off.
	 */
	private Handler                   scrollHandler           = new ScrollSyncHandler(
																									this);
	/**
	 * Only the first two entries are read, and each must be at least four characters long for
	 * substring(2, 4); for example, 2014 gives 14.
	 */
	String[]                               years                   = new String[]{
		"2014", "2013"
	};
	
	/**
	 * switchMode clears this together with batchFilter.
	 */
	String keyword = "";
	String batchFilter = "";
	
	/**
	 * 绑定搜索按钮监听器
	 */
	private void bindSearchListener() {
		// The search box's editor actions go to a SearchEditorAction that holds this screen.
		searchInput.setOnEditorActionListener(new SearchEditorAction(this));
	}
	
	public void switchMode() {
		// School mode hides the owning-school column and shows two plan columns, titled from the
		// last two digits of years[0] and years[1].
		if (schoolMode) {
			TextView textView = (TextView) head.findViewById(R.id.zymc_dplan);
			textView.setText("院校名称");
			
			textView = (TextView) head.findViewById(R.id.ssyx_dplan);
			textView.setText("专业名称");
			textView.setVisibility(View.GONE);
			
			head.findViewById(R.id.line0).setVisibility(View.GONE);
			
			head.findViewById(R.id.jh_line2).setVisibility(View.VISIBLE);
			
			planLabel2.setVisibility(View.VISIBLE);
			
			planLabel1.setText(years[0].substring(2, 4) + "年\n计划");
			planLabel2.setText(years[1].substring(2, 4) + "年\n计划");
			
			codeLabel.setText("院校\n代码");
			batchLabel.setText("批次");
			categoryLabel.setText("科类");
		} else {
			// Major mode shows the owning-school column, drops the second plan column and gives
			// the three code, batch and category labels other titles.
			TextView textView = (TextView) head.findViewById(R.id.zymc_dplan);
			textView.setText("专业名称");
			
			textView = (TextView) head.findViewById(R.id.ssyx_dplan);
			textView.setText("所属院校");
			textView.setVisibility(View.VISIBLE);
			
			head.findViewById(R.id.line0).setVisibility(View.VISIBLE);
			
			head.findViewById(R.id.jh_line2).setVisibility(View.GONE);
			
			planLabel2.setVisibility(View.GONE);
			
			codeLabel.setText("批次");
			batchLabel.setText("代码");
			categoryLabel.setText("计划");
			planLabel1.setText("科类");
		}
		// In both modes the search is cleared, including index 4 of requestParams, and loading
		// restarts at page 1, so requestParams must already hold at least five entries.
		keyword = "";
		batchFilter = "";
		searchInput.setText("");
		requestParams.get(4).setValue("");
		page = 1;
		showProgress();
	}

	@Override
	public void onScrollChanged(int l, int t, int oldl, int oldt) {
		// Each registered view except the source is smooth-scrolled to the new offset.
		for (CHScrollView scrollView : scrollViews) {
			// 防止重复滑动
			if (syncScrollView != scrollView)
				scrollView.smoothScrollTo(l, t);
		}
	}

	@Override
	public void setScrollView(HorizontalScrollView hs) {
		syncScrollView = hs;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// A bottom pull loads the next page while hasMore is set; otherwise only
		// DelayedPlanRefresh is posted after 600 ms.
		if (refreshView.isFooterShown()) {
			// 上拉
			if (hasMore) {
				page += 1;
				showProgress();
			} else {
				handler.postDelayed(new DelayedPlanRefresh(this), 600);
			}
		} else {// 下拉
			// A top pull stamps the current time as the last-updated label and reloads from page
			// 1.
			String label = DateUtils.formatDateTime(App.getContext(),
					System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(label);
			page = 1;
			showProgress();
		}
	}

	public void registerScrollView(CHScrollView scrollView) {
		// A newly registered view is lined up with the last registered one: if that view sits at
		// scrollX 120, a ScrollRunnable posted to the list carries 120 to the new view; at 0,
		// nothing is posted.
		if (!scrollViews.isEmpty()) {
			int size = scrollViews.size();
			CHScrollView lastScrollView = scrollViews.get(size - 1);
			int scrollX = lastScrollView.getScrollX();
			if (scrollX != 0) {
				listView.post(new ScrollRunnable(this, scrollView, scrollX));
			}
		}
		scrollViews.add(scrollView);
	}

	@Override
	public void onToggle(ToggleButton toggleButton, boolean on) {
		if (on) {
			scrollHandler.sendEmptyMessage(0);
		} else {
			scrollHandler.sendEmptyMessage(1);
		}
	}

	@Override
	public void showProgress() {
		// Starts a new PlanLoadTask on each call, without calling the base showProgress.
		new PlanLoadTask(this).execute();
	}

	@Override
	public HorizontalScrollView getScrollView() {
		return syncScrollView;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			ChooseItem d = (ChooseItem) data.getSerializableExtra("result.choose.data");
			if (d == null)
				return;
			// Choice 1 sets the batch label and ptid at index 2, choice 2 sets the province label
			// and ppid at index 3; either one restarts from page 1.
			switch (requestCode) {
			case 1: {
				ChooseItem n = d;
				timeView.setText(n.name);
				requestParams.get(2).setValue(n.id);

				page = 1;
				showProgress();
				break;
			}

			case 2: {
				ChooseItem n = d;
				locationView.setText(n.name);
				requestParams.get(3).setValue(n.id);
				page = 1;
				showProgress();

				break;
			}

			default:
				break;
			}
		}

	}

	long lastClickTime                      = 0;
	@Override
	public void onClick(View v) {
		super.onClick(v);
		long currentTimeMillis = System.currentTimeMillis();
		// Clicks within 600 ms of the last accepted one are dropped; super.onClick has already run
		// by then.
		if (currentTimeMillis - lastClickTime < 600) {
			return;
		}
		lastClickTime = currentTimeMillis;
		switch (v.getId()) {
		case R.id.btn_left:
			// The back button is routed to clickRight.
			clickRight(v);
			break;
		case R.id.dtimes: {
			// DChooseUI opens in advance mode with the current filter id; request code 1 or 2
			// picks the branch in onActivityResult.
			Intent i = new Intent(this, DChooseUI.class);
			i.putExtra("type", 1);
			i.putExtra("isAdvance", true);
			i.putExtra("checkedId", requestParams.get(2).getValue());
			startActivityForResult(i, 1);
			break;
		}
		case R.id.dlocation: {
			Intent i = new Intent(this, DChooseUI.class);
			i.putExtra("type", 2);
			i.putExtra("isAdvance", true);
			i.putExtra("checkedId", requestParams.get(3).getValue());
			startActivityForResult(i, 2);
			break;
		}

		default:
			break;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_dplan);

		head = (RelativeLayout) findViewById(R.id.head_dplan);
		
		typeToggle = (ToggleButton) findViewById(R.id.dplan_type);
		typeToggle.setOnToggleChanged(this);
		

		head.setFocusable(true);
		head.setClickable(true);
		CHScrollView ch = (CHScrollView) head
				.findViewById(R.id.horizontalScrollView1_dplan);
		// The header's scroll view is registered first, so later rows line up with it through
		// registerScrollView.
		scrollViews.add(ch);
		planLabel1 = (TextView) head.findViewById(R.id.jh_dplan);
		planLabel2 = (TextView) head.findViewById(R.id.jh_dplan2);

		listView = (PullToRefreshListView) findViewById(R.id.listView1_dplan);

		// Only pulls from the end are enabled, so refreshes come through the load-more branch of
		// onRefresh.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		listView.setOnRefreshListener(this);
		listView.setOnItemClickListener(this);
		listView.onRefreshComplete();
		listView.setEmptyText("没有查询到符合条件的招生计划，请切换条件重新查询");

		adapter = new DPlanAdapter(this, this, R.layout.item_dplan);

		listView.setAdapter(adapter);

		batchLabel = (TextView) findViewById(R.id.pc_dplan);
		categoryLabel = (TextView) findViewById(R.id.kl_dplan);
		codeLabel = (TextView) findViewById(R.id.dm_dplan);

		searchInput = (EditText) findViewById(R.id.et_search_dplan);
		backButton = (ImageButton) findViewById(R.id.btn_left);
		backButton.setOnClickListener(this);

		// These positions are what the index-based reads depend on; ptid starts at 2, while ppid
		// and keyword start empty.
		requestParams.add(new KeyValuePair("page", "1"));
		requestParams.add(new KeyValuePair("size", "30"));
		requestParams.add(new KeyValuePair("ptid", "2"));
		requestParams.add(new KeyValuePair("ppid", ""));
		requestParams.add(new KeyValuePair("keyword", ""));
		// kldm takes the logged-in user's project only when it is exactly 1 or 5; project 3, or a
		// user who is not logged in, falls back to 5.
		if (PlamApp.getInstance().isLoggedIn()) {
			String project = PlamApp.getInstance().loadUser().project;
			if (Pattern.matches("[15]", project)) {
				requestParams.add(new KeyValuePair("kldm", project));
			} else {
				requestParams.add(new KeyValuePair("kldm", "5"));
			}
		} else {
			requestParams.add(new KeyValuePair("kldm", "5"));
		}

		bindSearchListener();

		timeView = (TextView) findViewById(R.id.dtimes);
		timeView.setOnClickListener(this);
		// Starting labels shown before any choice is made.
		timeView.setText("本科第一批");
		locationView = (TextView) findViewById(R.id.dlocation);
		locationView.setOnClickListener(this);
		locationView.setText("全部省份");
		
		// switchMode runs last because it needs head, the labels, searchInput and requestParams in
		// place, and it starts the first load.
		switchMode();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// One is subtracted from the clicked position to get the adapter index, so list position 1
		// reads item 0.
		DPlan selected = adapter.getItem(pos - 1);
		Intent intent = new Intent();
		intent.putExtra("data.item",
				selected);
		
		// School mode opens SchoolDPlanUI with the entry's sid and years[0]; major mode opens
		// MajorDetailUI with the entry's id; both get the entry under data.item.
		if (schoolMode) {
			intent.setClass(getApplicationContext(), 
					SchoolDPlanUI.class);
			intent.putExtra("school_id", selected.sid);
			intent.putExtra("year", years[0]);
		} else {
			intent.setClass(getApplicationContext(), 
					
					MajorDetailUI.class);
			intent.putExtra("major_id", selected.id);
		}
		
		startActivity(intent);
	}

}
