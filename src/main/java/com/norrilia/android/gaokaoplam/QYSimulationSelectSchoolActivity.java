/*
 * Lists schools for a simulated application and fetches them page by page, filtered by the text in
 * the search box. initData binds the search field and its key listener, sets up the list, then
 * calls loadSchools. loadSchools sends subject, page number, score, batch id and the trimmed
 * search text to a SchoolLoadTask. Paging uses pageIndex and hasMore in onRefresh, and
 * onScrollChanged keeps the adapter's row scroll views in line with the header.
 */
package com.norrilia.android.gaokaoplam;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norrilia.android.plam.adapter.SchoolAdapter;
import com.norrilia.android.plam.model.AppConfig;
import com.norrilia.android.plam.bean.BroadcastActions;
import com.norrilia.android.plam.entity.School;
import com.norrilia.android.plam.util.DialogUtils;
import com.norrilia.android.plam.view.CHScrollView;
import com.norrilia.android.plam.view.ScrollSyncListener;
import com.wl.android.framework.app.App;
import com.wl.android.framework.http.KeyValuePair;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class QYSimulationSelectSchoolActivity extends BaseUI implements
		PullToRefreshBase.OnRefreshListener<ListView>, ScrollSyncListener {
	/**
	 * Gson type for the school list, built once per class.
	 */
	static Type listType = new CollegeListTypeToken().getType();
	EditText searchInput;
	/**
	 * 1-based page sent as pageNo; reset to 1 on a header pull or a RESULT_OK return.
	 */
	int pageIndex = 1;
	Gson gson = new Gson();
	AlertDialog loginDialog;
	boolean hasMore = false;
	PullToRefreshListView listView;
	SchoolAdapter schoolAdapter;
	RelativeLayout rootLayout;
	ArrayList<School> schools;
	String title = "";

	/**
	 * searchInput must be bound before loadSchools, which reads its text for the key parameter.
	 */
	private void initData() {
		schools = new ArrayList<School>();
		searchInput = (EditText) findViewById(R.id.input_edite);
		searchInput.setOnKeyListener(keyListener);
		initListView();
		loadSchools();
	}

	private void initListView() {
		listView = (PullToRefreshListView) findViewById(R.id.listView);
		listView.setOnRefreshListener(QYSimulationSelectSchoolActivity.this);
		listView.getLoadingLayoutProxy(false, true).setPullLabel("加载更多");
		listView.getLoadingLayoutProxy(false, true).setRefreshingLabel("加载中...");
		listView.getLoadingLayoutProxy(false, true).setReleaseLabel("放开加载");
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		listView.onRefreshComplete();
		listView.setEmptyText("没有查询到符合条件的数据，请重新查询");
	}

	/**
	 * An empty search box sends an empty key; pageNo comes from pageIndex at call time, so callers
	 * set the page first.
	 */
	private void loadSchools() {
		showLoadingDialog();
		String kl = AppConfig.getSubject();
		String point = AppConfig.results;
		String pc = AppConfig.id;
		List<KeyValuePair> pairs = new ArrayList<KeyValuePair>();
		pairs.add(new KeyValuePair("kl", kl));
		pairs.add(new KeyValuePair("pageNo", String.valueOf(pageIndex)));
		pairs.add(new KeyValuePair("point", point));
		pairs.add(new KeyValuePair("pc", pc));
		pairs.add(new KeyValuePair("key", searchInput.getText().toString().trim()));
		SchoolLoadTask task = new SchoolLoadTask(this, pairs,
				"https://api.enroll.example:9443/test-enroll/university");
		task.execute();
	}

	/**
	 * Built with the activity at construction, before onCreate.
	 */
	Handler handler = new SchoolHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qysimulation_select_school);
		setTitle("模拟填报");
		// For a "volunteer" extra of "A" this gives "填报A自愿"; a missing extra is concatenated as
		// the text "null".
		title = "填报"
				+ getIntent().getStringExtra("volunteer")
				+ "自愿";
		initData();
	}

	boolean firstShow = true;

	/**
	 * Field initialisers run at construction, so keyListener already exists when initData attaches
	 * it.
	 */
	private View.OnKeyListener keyListener = new SelectSchoolKeyListener(this);

	/**
	 * Builds the login prompt once and reuses it; firstShow limits adjustDialog to the first show.
	 */
	void showLoginDialog() {
		if (loginDialog == null) {
			loginDialog = new AlertDialog.Builder(this)
					.setTitle("系统提示")
					.setMessage("你暂未登录!\n确认登录系统？")
					.setPositiveButton("确认",
							new LoginDialogListener(
									QYSimulationSelectSchoolActivity.this))
					.setNeutralButton("取消", null).create();

		}
		loginDialog.show();
		if (firstShow) {
			DialogUtils.adjustDialog(loginDialog);
			firstShow = false;
		}
	}

	/**
	 * Mirrors the offset onto each tracked row scroll view except the header, so the header is not
	 * scrolled twice.
	 */
	@Override
	public void onScrollChanged(int l, int t, int oldl, int oldt) {
		for (CHScrollView scrollView : schoolAdapter.scrollViews) {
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
	 * Footer pulls page forward only while hasMore is true; header pulls update the last-updated
	 * label and restart at page 1.
	 */
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		if (refreshView.isFooterShown()) {
			if (hasMore) {
				++pageIndex;
				loadSchools();
			}
		} else {
			String label = DateUtils.formatDateTime(App.getAppContext(),
					System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME
							| DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(label);
			pageIndex = 1;
			loadSchools();
		}
	}

	@Override
	public HorizontalScrollView getScrollView() {
		return headScrollView;
	}

	/**
	 * Request code 0 returning RESULT_OK broadcasts loginBack and reloads schools from page 1.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 0
				&& resultCode == RESULT_OK) {
			sendBroadcast(new Intent(BroadcastActions.loginBack)); // 发广播
			pageIndex = 1;
			loadSchools();
		}
	}
}
