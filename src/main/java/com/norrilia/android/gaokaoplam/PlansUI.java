/*
 * Shows a school's enrollment plans as a paged, pull-up-to-load list whose rows scroll
 * horizontally together with a header row. onCreate builds a fixed-order parameter list from the
 * school passed in the intent, the login state and default filters, then loads. The batch,
 * province and year filters each open DChooseUI with their own request code. onActivityResult then
 * writes the chosen id into the matching parameter slot and reloads from page 1. Horizontal
 * scrolling is kept in sync through scrollViews: onScrollChanged moves the header's CHScrollView
 * and every row added by addScrollView together.
 */
package com.norrilia.android.gaokaoplam;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norrilia.android.plam.app.PlamApp;
import com.norrilia.android.plam.bean.ChatItem;
import com.norrilia.android.plam.bean.SchoolItem2;
import com.norrilia.android.plam.entity.Major;
import com.norrilia.android.plam.view.CHScrollView;
import com.norrilia.android.plam.view.ScrollSyncListener;
import com.wl.android.framework.app.App;
import com.wl.android.framework.http.KeyValuePair;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 招生计划控制器
 * 
 */
public class PlansUI extends BaseUI implements AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener<ListView>, ScrollSyncListener {

	PullToRefreshListView listView;
	PlansAdapter adapter;
	RelativeLayout headLayout;
	private HorizontalScrollView headScroll;
	private TextView batchView;
	private TextView locationView;
	private TextView yearView;

	/**
	 * All horizontally scrolling views kept in sync: the header's view first, then each one passed
	 * to addScrollView.
	 */
	private ArrayList<CHScrollView> scrollViews = new ArrayList<CHScrollView>();

	boolean hasMore = false;
	int page = 1;
	int pageSize = 30;

	protected Handler handler = new Handler();

	/**
	 * Positional request parameters, so the order matters. Slots 2 (batch), 3 (province) and 6
	 * (year) are read by onClick and rewritten by onActivityResult, so the add order in onCreate
	 * must not change.
	 */
	List<KeyValuePair> params = new ArrayList<KeyValuePair>();
	
	/**
	 * serializeNulls makes this Gson write null fields when serializing instead of leaving them
	 * out.
	 */
	Gson gson = new GsonBuilder().serializeNulls().create();
	
	Type type = new PlansTypeToken(this).getType();

	/**
	 * Time of the last accepted filter click, used for the 600 ms debounce in onClick.
	 */
	long lastClickTime = 0;

	/**
	 * Moves every registered view to the new offset, except the one recorded through
	 * setScrollView.
	 */
	@Override
	public void onScrollChanged(int l, int t, int oldl, int oldt) {
		for (CHScrollView scrollView : scrollViews) {
			if (headScroll != scrollView) {
				scrollView.smoothScrollTo(l, t);
			}
		}
	}

	@Override
	public void setScrollView(HorizontalScrollView headScroll) {
		this.headScroll = headScroll;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		if (refreshView.isFooterShown()) {// 加载更多

			// Load-more advances page only when hasMore is true; otherwise
			// PlansRefreshCompleteRunnable is posted after 600 ms and nothing is fetched.
			if (hasMore) {
				this.page = this.page + 1;
				showProgress();
			} else {
				handler.postDelayed(new PlansRefreshCompleteRunnable(this),
						600);
			}
		} else {// 刷新

			String label = DateUtils.formatDateTime(App.getContext(),
					System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);

			// Update the LastUpdatedLabel
			refreshView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(label);

			this.page = 1;

			showProgress();
		}
	}

	/**
	 * Lines a new row up with the last registered view before adding it. Example: if that view
	 * sits at scrollX 120, a PlansScrollRunnable carrying 120 is posted to the list, so it runs
	 * later on the UI thread. At scrollX 0 nothing is posted.
	 */
	public void addScrollView(CHScrollView scrollView) {
		if (!scrollViews.isEmpty()) {
			int size = scrollViews.size();
			CHScrollView lastScrollView = scrollViews.get(size - 1);
			final int scrollPos = lastScrollView.getScrollX();
			if (scrollPos != 0) {
				listView.post(new PlansScrollRunnable(this, scrollView, scrollPos));
			}
		}
		scrollViews.add(scrollView);
	}

	@Override
	public void showProgress() {
		super.showProgress();
		new PlansLoadTask(this).execute();
	}

	@Override
	public HorizontalScrollView getScrollView() {
		return headScroll;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK with a non-null ChatItem is applied. Request codes 1, 2 and 3 match the
		// batch, province and year buttons in onClick. Each one updates parameter slot 2, 3 or 6,
		// shows the chosen name and reloads from page 1.
		if (RESULT_OK == resultCode) {
			ChatItem temp = (ChatItem) data.getSerializableExtra("result.choose.data");
			if (temp != null) {
				switch (requestCode) {
				case 1:
					this.batchView.setText(temp.name);
					this.params.get(2).setValue(temp.id);
					page = 1;
					this.showProgress();
					break;
				case 2:
					this.locationView.setText(temp.name);
					this.params.get(3).setValue(temp.id);
					page = 1;
					this.showProgress();
					break;
				case 3:
					this.yearView.setText(temp.name);
					this.params.get(6).setValue(temp.id);
					page = 1;
					this.showProgress();
					break;
				}
			}
		}
	}

	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		long currentTime = System.currentTimeMillis();
		
		// Ignores clicks within 600 ms of the last accepted one. For example, clicks at 1000 and
		// 1400 ms open only one chooser, since 400 < 600 and lastClickTime stays at 1000.
		// super.onClick still runs for every click.
		if (currentTime - lastClickTime >= 600) {
			lastClickTime = currentTime;
			Intent intent = null;
			switch (v.getId()) {
			case R.id.dtimes:// 批次
				intent = new Intent(this, DChooseUI.class);
				intent.putExtra("type", 1);
				intent.putExtra("checkedId", this.params.get(2).getValue());
				startActivityForResult(intent, 1);
				break;
			case R.id.dlocation:// 地区
				intent = new Intent(this, DChooseUI.class);
				intent.putExtra("type", 2);
				intent.putExtra("checkedId", this.params.get(3).getValue());
				startActivityForResult(intent, 2);
				break;
			case R.id.dyear:// 年份
				intent = new Intent(this, DChooseUI.class);
				intent.putExtra("type", 3);
				intent.putExtra("checkedId", this.params.get(6).getValue());
				startActivityForResult(intent, 3);
				break;
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_school_plans);
		setTitle("招生计划");
		headLayout = (RelativeLayout) findViewById(R.id.head_dplan);
		headLayout.setFocusable(true);
		headLayout.setClickable(true);

		CHScrollView headerScroll = (CHScrollView) headLayout.findViewById(R.id.horizontalScrollView1_dplan);
		scrollViews.add(headerScroll); // head 统一滑动...
		TextView jh = (TextView) headLayout.findViewById(R.id.jh_dplan);
		jh.setText("计划");

		TextView dm = (TextView) findViewById(R.id.dm_dplan);
		dm.setText("代码");
		
		listView = (PullToRefreshListView) findViewById(R.id.listView1_dplan);
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);// 只上拉加载...
		listView.setOnRefreshListener(this);
		listView.setOnItemClickListener(this);
		listView.onRefreshComplete();
		listView.setEmptyText("没有查询到符合条件的招生计划，请切换条件重新查询");

		adapter = new PlansAdapter(this, this);
		listView.setAdapter(adapter);
		// The launching intent must carry a SchoolItem2 under data.item; its yxdh fills slot 5.
		SchoolItem2 data = (SchoolItem2) getIntent().getSerializableExtra("data.item");
		
		params.add(new KeyValuePair("page", "1"));// page
		params.add(new KeyValuePair("size", "50"));// pagesize
		params.add(new KeyValuePair("ptid", ""));//批次
		params.add(new KeyValuePair("ppid", ""));//省份
		params.add(new KeyValuePair("keyword", ""));
		params.add(new KeyValuePair("yxdh", data.yxdh));
		params.add(new KeyValuePair("year", "2015"));
		
		// kldm takes the user's project only when it is exactly 1 or 5, because Pattern.matches
		// tests the whole string, so "15" falls back too. Any other value, and any logged-out
		// user, gets 5.
		if (PlamApp.getInstance().isLoggedIn()) {// 已登录
			String kldm = PlamApp.getInstance().loadUser().project;
			if (Pattern.matches("[15]", kldm)) {
				params.add(new KeyValuePair("kldm", kldm));
			} else {
				params.add(new KeyValuePair("kldm", "5"));
			}
		} else {
			params.add(new KeyValuePair("kldm", "5"));
		}
		
		this.yearView = (TextView) findViewById(R.id.dyear);
		yearView.setOnClickListener(this);
		
		yearView.setText("2015");
		
		batchView = (TextView) findViewById(R.id.dtimes);
		batchView.setOnClickListener(this);
		batchView.setText("全部批次");

		locationView = (TextView) findViewById(R.id.dlocation);
		locationView.setOnClickListener(this);
		locationView.setText("全部省份");

		// The loading dialog is shown before showProgress starts the first PlansLoadTask.
		showLoadingDialog();
		showProgress();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The pull-to-refresh header row takes position 0, so position 1 is adapter item 0.
		Major data = adapter.getItem(position - 1);
		Intent intent = new Intent();
		intent.putExtra("data.item", data);
		intent.setClass(getApplicationContext(), MajorDetailUI.class);
		intent.putExtra("major_id", data.id);
		startActivity(intent);
	}
}
