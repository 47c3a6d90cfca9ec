/*
 * Lets the user pick majors at one school and hands the chosen majors to QyAnalogUI as
 * SchoolChoice objects. initData reads the school name, code and type from the launching intent,
 * sets up the list, then calls loadMajors. loadMajors sends subject, page number, batch id and
 * school code to a SelectMajorLoadTask; the Handler created with this activity is built alongside
 * it. pageIndex and hasMore drive paging in onRefresh. onScrollChanged keeps every row's
 * horizontal scroll view in line with the header.
 */
package com.norrilia.android.gaokaoplam;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norrilia.android.plam.adapter.MajorAdapter;
import com.norrilia.android.plam.model.AppConfig;
import com.norrilia.android.plam.bean.BroadcastActions;
import com.norrilia.android.plam.model.MajorItem;
import com.norrilia.android.plam.model.SchoolChoice;
import com.norrilia.android.plam.util.DialogUtils;
import com.norrilia.android.plam.view.CHScrollView;
import com.norrilia.android.plam.view.ScrollSyncListener;
import com.wl.android.framework.app.App;
import com.wl.android.framework.http.KeyValuePair;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QYSimulationSelectMajorActivity extends BaseUI implements
		PullToRefreshBase.OnRefreshListener<ListView>, ScrollSyncListener {
	/**
	 * Gson type for the list of majors, held statically so it is built once for the class rather
	 * than per instance.
	 */
	static Type listType = new MajorListType().getType();
	/**
	 * 1-based page number sent as pageNo; it is reset to 1 on a header pull or after a RESULT_OK
	 * return, and incremented on a footer pull.
	 */
	int pageIndex = 1;
	private TextView resultView;
	AlertDialog loginDialog;
	Gson gson = new Gson();
	/**
	 * onRefresh asks for the next page only while this is true.
	 */
	boolean hasMore = false;
	private String type = "";
	private String name, code;
	PullToRefreshListView pullListView;
	RelativeLayout headLayout;
	ArrayList<MajorItem> majors;
	MajorAdapter majorAdapter;
	/**
	 * Each value is an index into majors, and click reads majors.get(value), so every value must
	 * stay valid for the current list.
	 */
	HashMap<String, Integer> selectedMajors = new HashMap<String, Integer>();
	ArrayList<Integer> selectedPositions = new ArrayList<Integer>();

	/**
	 * This activity finishes whether or not finishCurrent is set; the flag changes only the launch
	 * flags of the intent that carries datas under "backData".
	 */
	private void openAnalog(ArrayList<SchoolChoice> datas, boolean finishCurrent) {
		Intent intent = new Intent();
		intent.setClass(QYSimulationSelectMajorActivity.this, QyAnalogUI.class);
		if (finishCurrent) {
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
		Bundle bundle = new Bundle();
		bundle.putSerializable("backData", datas);
		intent.putExtras(bundle);
		startActivity(intent);
		finish();
	}

	/**
	 * The extras are read before loadMajors because code is sent as the yxdh parameter, and majors
	 * is created first so results have a list to fill.
	 */
	private void initData() {
		name = getIntent().getStringExtra("name");
		code = getIntent().getStringExtra("code");
		type = getIntent().getStringExtra("type");
		majors = new ArrayList<MajorItem>();
		initListView();
		resultView = (TextView) findViewById(R.id.simulate_result);
		resultView.setOnClickListener(this);
		loadMajors();
	}

	/**
	 * getLoadingLayoutProxy(false, true) targets the footer layout, so these labels apply to
	 * load-more pulls; with Mode.DISABLED no pull is possible until the mode is changed.
	 */
	private void initListView() {
		pullListView = (PullToRefreshListView) findViewById(R.id.listView);
		pullListView.setOnRefreshListener(QYSimulationSelectMajorActivity.this);
		pullListView.getLoadingLayoutProxy(false, true).setPullLabel("加载更多");
		pullListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("加载中...");
		pullListView.getLoadingLayoutProxy(false, true).setReleaseLabel("放开加载");
		pullListView.setMode(PullToRefreshBase.Mode.DISABLED);
		pullListView.onRefreshComplete();
		pullListView.setEmptyText("没有查询到符合条件的数据，请重新查询");
	}

	/**
	 * pageNo is taken from pageIndex at call time, so callers set pageIndex first; for example, a
	 * footer pull after page 1 with hasMore true sends pageNo=2.
	 */
	private void loadMajors() {
		showLoadingDialog();
		String pc = AppConfig.id;
		List<KeyValuePair> pairs = new ArrayList<KeyValuePair>();
		String kl = AppConfig.getSubject();
		pairs.add(new KeyValuePair("kl", kl));
		pairs.add(new KeyValuePair("pageNo", String.valueOf(pageIndex)));
		pairs.add(new KeyValuePair("pc", pc));
		pairs.add(new KeyValuePair("yxdh", code));
		SelectMajorLoadTask task = new SelectMajorLoadTask(this, pairs,
				"https://api.enroll.example:9443/test-enroll/majorLqrs");
		task.execute();
	}

	/**
	 * Initialised with the activity when the instance is built, before onCreate runs.
	 */
	Handler handler = new SelectMajorHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qysimulation_select_major);
		setTitle("模拟填报");
		initData();
	}

	/**
	 * Makes DialogUtils.adjustDialog run only on the first show of the cached login dialog.
	 */
	boolean firstShow = true;

	/**
	 * The dialog is built lazily once and reused on later calls; adjustDialog is applied after
	 * show().
	 */
	void showLoginDialog() {
		if (loginDialog == null) {
			loginDialog = new AlertDialog.Builder(this)
					.setTitle("系统提示")
					.setMessage("你暂未登录!\n确认登录系统？")
					.setPositiveButton("确认",
							new LoginDialogListener(
									QYSimulationSelectMajorActivity.this))
					.setNeutralButton("取消", null).create();

		}
		loginDialog.show();
		if (firstShow) {
			DialogUtils.adjustDialog(loginDialog);
			firstShow = false;
		}
	}

	/**
	 * Copies the new scroll offset to every row scroll view the adapter tracks except
	 * headScrollView, so the view being scrolled is not moved again.
	 */
	@Override
	public void onScrollChanged(int l, int t, int oldl, int oldt) {
		for (CHScrollView scrollView : majorAdapter.scrollViews) {
			if (headScrollView != scrollView) {
				// 防止重复滑动
				scrollView.smoothScrollTo(l, t);
			}
		}
	}

	HorizontalScrollView headScrollView;

	@Override
	public void setScrollView(HorizontalScrollView scrollView) {
		headScrollView = scrollView;
	}

	/**
	 * A footer pull loads the next page only when hasMore is true; any other pull stamps the
	 * header's last-updated label and reloads from page 1.
	 */
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		if (refreshView.isFooterShown()) {
			if (hasMore) {
				++pageIndex;
				loadMajors();
			}
		} else {
			String label = DateUtils.formatDateTime(App.getAppContext(),
					System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME
							| DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(label);
			pageIndex = 1;
			loadMajors();
		}
	}

	@Override
	public void click(View view) {
		switch (view.getId()) {
		case R.id.simulate_result:
			if (selectedMajors.size() == 0) {
				App.showToast("你还没有选择专业哟！");
			} else {
				ArrayList<SchoolChoice> datas = new ArrayList<SchoolChoice>();
				for (Map.Entry<String, Integer> entry : selectedMajors.entrySet()) {
					int index = entry.getValue();
					String name = majors.get(index).zymc;
					String code = majors.get(index).zyzsdm;
					int nums = majors.get(index).selectNumber;
					datas.add(new SchoolChoice(name, code, this.name,
							this.code, nums));
				}
				Log.e("返回数据", datas.toString());
				// type "1" opens the analog screen with finishCurrent true; any other value passes
				// false.
				if (type.equals("1")) {
					openAnalog(datas, true);
				} else {
					openAnalog(datas, false);
				}
			}
			break;
		}
	}

	@Override
	public HorizontalScrollView getScrollView() {
		return headScrollView;
	}

	/**
	 * Only request code 0 with RESULT_OK broadcasts loginBack and reloads the majors from page 1.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
			sendBroadcast(new Intent(BroadcastActions.loginBack)); // 发广播
			pageIndex = 1;
			loadMajors();
		}
	}
}
