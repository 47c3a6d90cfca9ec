/*
 * Shows a paged list of orders in a pull-to-refresh list, filtered by a radio group of status
 * buttons. A status change clears the shown orders, resets paging, maps the button to statusFilter
 * (-1 for all, then 0, 3 and 1) and calls loadData. A pull from the top reloads page 1, and a pull
 * from the end moves to the next page only while hasMore is true. loadData cancels an unfinished
 * IndentLoadTask before it starts a new one with this activity.
 */
package com.norrilia.android.gaokaoplam;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norrilia.android.plam.bean.IndentItem;
import com.norrilia.android.plam.bean.IndentPageResult;
import com.wl.android.framework.app.App;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单管理页
 */
public class QyIndentUI extends QyBaseFUI implements AdapterView.OnItemClickListener,RadioGroup.OnCheckedChangeListener,PullToRefreshBase.OnRefreshListener<ListView>{
	
	PullToRefreshListView listView;
	IndentAdapter indentAdapter;
	List<IndentItem> indents =  new ArrayList<IndentItem>();
	
	/**
	 * Registers this screen as refresh and item-click listener;
	 * the list starts in pull-from-start mode only.
	 */
	public void initViews(){
		((RadioGroup)findViewById(R.id.radiogroup)).setOnCheckedChangeListener(this);
		listView = (PullToRefreshListView)findViewById(R.id.listview);
		indentAdapter = new IndentAdapter(this);
		listView.setAdapter(indentAdapter);
		listView.setOnRefreshListener(this);
		listView.setOnItemClickListener(this);
		listView.getLoadingLayoutProxy(false, true).setPullLabel("加载更多");// 上拉时显示的文字
		listView.getLoadingLayoutProxy(false, true).setRefreshingLabel("加载中...");// 加载时的文字
		listView.getLoadingLayoutProxy(false, true).setReleaseLabel("放开加载");
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView.onRefreshComplete();
		listView.setEmptyText("暂无信息");
	}
	
	
	/**
	 * Kept so that loadData can cancel the previous load before starting the next one.
	 */
	AsyncTask<Void,Void,IndentPageResult> loadTask;
	/**
	 * The status chosen in the radio group. -1 goes with the all button and is also the value on
	 * start.
	 */
	int statusFilter = -1;
	private void loadData(){
		if(loadTask != null && !loadTask.isCancelled()){
			loadTask.cancel(true);
		}
		loadTask = new IndentLoadTask(this).execute();
	}

	/**
	 * A pull from the end raises it from 1 to 2 when hasMore is true. A pull from the top or a
	 * filter change sets it back to 1.
	 */
	int pageNumber = 1;
	boolean hasMore = false;
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		if (refreshView.isFooterShown()) {
			if (hasMore) {
				pageNumber++;
				loadData();
				
			}
		} else {
			String label = DateUtils.formatDateTime(App.getInstance(),
					System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(label);
			pageNumber = 1;
			loadData();
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		hasMore = false;
		pageNumber = 1;
		// Drops the orders loaded under the previous filter before the new filter's first load.
		indents.clear();
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		switch(checkedId){
		case R.id.all:
			statusFilter = -1;
			loadData();
			break;
		case R.id.nopay:
			statusFilter = 0;
			loadData();
			break;
		case R.id.nocomment:
			statusFilter = 3;
			loadData();
			break;
		case R.id.jiaoyisuccess:
			statusFilter = 1;
			loadData();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qy_ui_indent);
		setTitle("订单管理");
		// The views are bound before the first load, which uses page 1 and filter -1.
		initViews();
		loadData();
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
	}
	
	
	

}
