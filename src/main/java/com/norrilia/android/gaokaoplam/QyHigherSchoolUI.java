/*
 * Shows four tabbed lists in one pull-to-refresh list view, switched by a radio group. Each tab
 * has its own adapter, data holder and request path, and the tab index in currentTab decides which
 * loader a refresh calls and where an item click leads. Choosing a tab resets paging, clears all
 * four data lists, swaps the adapter and starts that tab's first load. A pull from the top reloads
 * page 1, and a pull from the end goes to the next page only while hasMore is true. Every load
 * goes through requestData, which cancels an unfinished task before starting a new
 * HigherSchoolLoadTask.
 */
package com.norrilia.android.gaokaoplam;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norrilia.android.plam.bean.ReplyListData;
import com.norrilia.baseanimation.ui.customview.lodingdialog.LoadingDialog;
import com.wl.android.framework.app.App;
import com.wl.android.framework.http.KeyValuePair;

import java.util.ArrayList;
import java.util.List;

public class QyHigherSchoolUI extends QyBaseFUI implements
		AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener,
		PullToRefreshBase.OnRefreshListener<ListView> {

	/**
	 * Only replies2MeAdapter is created in onCreate; the other three are created the first time
	 * their tab is chosen.
	 */
	Replies2MeAdapter replies2MeAdapter;
	Replies4MeAdapter replies4MeAdapter;
	GroupsAdapter groupsAdapter;
	ResponderAdapter responderAdapter;

	LoadingDialog listLoadingDialog;

	/**
	 * One data holder per tab. onCheckedChanged clears all four lists on every tab switch, so
	 * leaving a tab discards the pages it had loaded.
	 */
	ReplyListData replies2MeData = new ReplyListData();
	ReplyListData replies4MeData = new ReplyListData();
	ReplyListData groupsData = new ReplyListData();
	ReplyListData responderData = new ReplyListData();

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent;
		// The index is position - 1 because the pull-to-refresh list counts one extra row above
		// the data, so the first item at position 1 maps to list index 0. Tabs 0 and 1 do nothing
		// on click.
		switch (currentTab) {
		case 0:
			break;
		case 1:
			break;
		case 2:
			intent = new Intent(this, QyHigherSchoolMsgUI.class);
			intent.putExtra("uid", groupsData.list.get(position - 1).uid);
			intent.putExtra("pic", groupsData.list.get(position - 1).headpic);
			intent.putExtra("nick", groupsData.list.get(position - 1).uname);
			intent.putExtra("tag", "回复");
			// Request code 100 is the one onActivityResult matches to reload the group list when
			// this screen returns.
			startActivityForResult(intent, 100);
			break;
		case 3:
			intent = new Intent(this, QyAnswerActivity.class);
			intent.putExtra("id", responderData.list.get(position - 1).id);
			startActivity(intent);
			break;
		}
	}

	private void initListView() {
		// Registers this screen as the item-click and refresh listener.
		listView.setOnItemClickListener(this);
		listView.setOnRefreshListener(this);
		// These three labels go to the end loading layout only (start false, end true), which is
		// the one shown on a pull from the end.
		listView.getLoadingLayoutProxy(false, true).setPullLabel("加载更多");// 上拉时显示的文字
		listView.getLoadingLayoutProxy(false, true).setRefreshingLabel("加载中...");// 加载时的文字
		listView.getLoadingLayoutProxy(false, true).setReleaseLabel("放开加载");
		// Only pulling from the start is enabled here, and every tab switch sets this mode again.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView.onRefreshComplete();
		listView.setEmptyText("暂无信息");
	}

	private void loadReplies2Me() {
		List<KeyValuePair> kvs = new ArrayList<KeyValuePair>();
		// Each loader passes a type code one above its tab's currentTab index, from 1 for tab 0 to
		// 4 for tab 3.
		requestData(1, kvs,
				"https://api.campus.example:9443/u/circle/replies2me",
				replies2MeAdapter);
	}

	private void loadReplies4Me() {
		List<KeyValuePair> kvs = new ArrayList<KeyValuePair>();
		requestData(2, kvs,
				"https://api.campus.example:9443/u/circle/replies4me",
				replies4MeAdapter);
	}

	private void loadGroups() {
		List<KeyValuePair> kvs = new ArrayList<KeyValuePair>();
		requestData(3, kvs,
				"https://api.campus.example:9443/u/msg/groups", groupsAdapter);
	}

	private void loadResponders() {
		List<KeyValuePair> kvs = new ArrayList<KeyValuePair>();
		// The responder list is the only one that sends a parameter, type=5. The other three
		// loaders send an empty list.
		kvs.add(new KeyValuePair("type", "5"));
		requestData(4, kvs,
				"https://api.campus.example:9443/support/responder/list",
				responderAdapter);
	}

	private void requestData(int type, List<KeyValuePair> kvs, String uri,
			BaseAdapter adapter) {

		// A finished task is not marked cancelled, so it is cancelled here too, which has no
		// effect. cancel(true) may interrupt a task that is still running.
		if (loadTask != null && !loadTask.isCancelled()) {
			loadTask.cancel(true);
		}
		loadTask = new HigherSchoolLoadTask(this, kvs, uri, type);
		loadTask.execute();
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// A shown footer is read here as a pull from the end: load the next page only when the last
		// reply said more pages exist, otherwise do nothing.
		if (refreshView.isFooterShown()) {
			if (hasMore) {
				// With pageNumber at 1, a pull from the end raises it to 2 before the current
				// tab's loader runs.
				pageNumber++;
				switch (currentTab) {
				case 0:
					loadReplies2Me();
					break;
				case 1:
					loadReplies4Me();
					break;
				case 2:
					loadGroups();
					break;
				case 3:
					loadResponders();
					break;
				}

			}
		} else {
			// A pull from the top writes the current date and time into the start layout's
			// last-updated label, then restarts the current tab at page 1.
			String label = DateUtils.formatDateTime(App.getInstance(),
					System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(label);
			pageNumber = 1;
			switch (currentTab) {
			case 0:
				loadReplies2Me();
				break;
			case 1:
				loadReplies4Me();
				break;
			case 2:
				loadGroups();
				break;
			case 3:
				loadResponders();
				break;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result that carries no data intent skips the group reload.
		if (data != null) {
			switch (requestCode) {
			case 100:
				loadGroups();
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qy_ui_higher_school);
		listLoadingDialog = new LoadingDialog(this);
		setTitle("升学圈");
		radioGroup = (RadioGroup) this.findViewById(R.id.rbs);
		listView = (PullToRefreshListView) this.findViewById(R.id.listview);

		radioGroup.setOnCheckedChangeListener(this);

		// Tab 0 is set up directly instead of through onCheckedChanged: its adapter is attached
		// and its first page is loaded, while currentTab keeps its default of 0.
		replies2MeAdapter = new Replies2MeAdapter(this);
		listView.setAdapter(replies2MeAdapter);

		initListView();
		loadReplies2Me();
	}

	private RadioGroup radioGroup;
	PullToRefreshListView listView;

	/**
	 * Index 0 to 3 of the chosen tab. onItemClick and onRefresh switch on it.
	 */
	int currentTab;

	/**
	 * Holds the latest load so that requestData can cancel it before starting another.
	 */
	private AsyncTask<Void, Void, Object> loadTask;

	/**
	 * Set back to 1 on every tab switch and on every pull from the top.
	 */
	int pageNumber = 1;
	/**
	 * Starts false and is cleared on every tab switch, so a pull from the end loads nothing until
	 * it becomes true.
	 */
	boolean hasMore = false;

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		hasMore = false;
		pageNumber = 1;
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		replies2MeData.list.clear();
		replies4MeData.list.clear();
		groupsData.list.clear();
		responderData.list.clear();

		// sxq_1 is the default divider height. Tabs c and d replace it with sxq_2.
		int decoration = this.getResources().getDimensionPixelSize(
				R.dimen.sxq_1);
		listView.getRefreshableView().setDividerHeight(decoration);
		BaseAdapter adapter = null;
		switch (checkedId) {
		case R.id.a:
			if (replies2MeAdapter == null) {
				replies2MeAdapter = new Replies2MeAdapter(this);
			}

			adapter = replies2MeAdapter;
			listView.getRefreshableView().setBackgroundColor(Color.WHITE);
			currentTab = 0;
			loadReplies2Me();
			break;
		case R.id.b:
			if (replies4MeAdapter == null) {
				replies4MeAdapter = new Replies4MeAdapter(this);
			}

			adapter = replies4MeAdapter;
			listView.getRefreshableView().setBackgroundColor(Color.WHITE);
			currentTab = 1;
			loadReplies4Me();
			break;
		case R.id.c:
			if (groupsAdapter == null) {
				groupsAdapter = new GroupsAdapter(this);
			}

			adapter = groupsAdapter;
			listView.getRefreshableView().setBackgroundColor(Color.WHITE);
			currentTab = 2;

			decoration = this.getResources().getDimensionPixelSize(R.dimen.sxq_2);
			listView.getRefreshableView().setDividerHeight(decoration);
			loadGroups();
			break;
		case R.id.d:
			if (responderAdapter == null) {
				responderAdapter = new ResponderAdapter(this);
			}
			adapter = responderAdapter;
			// This tab uses a light grey background instead of white.
			listView.getRefreshableView().setBackgroundColor(0xfff5f5f5);
			
			decoration = this.getResources().getDimensionPixelSize(R.dimen.sxq_2);
			listView.getRefreshableView().setDividerHeight(decoration);
			currentTab = 3;
			loadResponders();
			break;
		}
		// The new adapter is attached only after the tab's load has been started.
		listView.setAdapter(adapter);
	}

}
