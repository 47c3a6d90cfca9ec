/*
 * Shows four categories of paged registration items in a pull-to-refresh list, picked with a radio
 * group, plus a button that opens an exchange dialog and one that opens the rules screen. Each tab
 * maps to a type code from 1 to 4 held in currentType, and refresh pulls reuse that code. A tab
 * change clears items and resets paging. loadPage cancels an unfinished RegistrationLoadTask
 * before starting another. onCreate builds the list Type token before initViews, which loads type
 * 1 straight away.
 */
package com.norrilia.android.gaokaoplam;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norrilia.android.plam.bean.RegistrationItem;
import com.norrilia.android.plam.bean.RegistrationPageResult;
import com.norrilia.android.plam.view.ExchangeDialog;
import com.wl.android.framework.app.App;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class QyRegistrationUI extends QyBaseFUI implements RadioGroup.OnCheckedChangeListener,PullToRefreshBase.OnRefreshListener<ListView>{
	
	PullToRefreshListView listView;
	RegistrationAdapter registrationAdapter;
	List<RegistrationItem> items = new ArrayList<RegistrationItem>();
	
	public void initViews(){
		rulesButton = (TextView)this.findViewById(R.id.btn_right2);
		rulesButton.setText("使用规则");
		rulesButton.setVisibility(View.VISIBLE);
		rulesButton.setTextColor(Color.WHITE);
		rulesButton.setBackgroundResource(R.drawable.qy_btn_red_bg_3);
		rulesButton.setOnClickListener(this);
		listView = (PullToRefreshListView)findViewById(R.id.listview);
		exchangeButton = (TextView)findViewById(R.id.duihuan);
		exchangeButton.setOnClickListener(this);
		radioGroup = (RadioGroup)findViewById(R.id.radiogroup);
		radioGroup.setOnCheckedChangeListener(this);
		registrationAdapter = new RegistrationAdapter(this);
		listView.setAdapter(registrationAdapter);
		listView.setOnRefreshListener(this);
		listView.getLoadingLayoutProxy(false, true).setPullLabel("加载更多");// 上拉时显示的文字
		listView.getLoadingLayoutProxy(false, true).setRefreshingLabel("加载中...");// 加载时的文字
		listView.getLoadingLayoutProxy(false, true).setReleaseLabel("放开加载");
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView.onRefreshComplete();
		listView.setEmptyText("暂无信息");
		((TextView)findViewById(R.id.qingdou_count)).setText(this.getIntent().getStringExtra("dou"));
		// Type 1 matches the default of currentType, so the first tab loads without any radio
		// change.
		loadPage(1);
	}
	
	AsyncTask<Void,Void,RegistrationPageResult> loadTask;
	/**
	 * type is the category code from 1 to 4. The previous task is cancelled first unless it is
	 * already cancelled.
	 */
	private void loadPage(int type){
		if(loadTask != null && !loadTask.isCancelled()){
			loadTask.cancel(true);
		}
		loadTask = new RegistrationLoadTask(this,type).execute();
	}
	
	/**
	 * Each call starts a new RedeemTask for the award id. Unlike loads, redeem tasks are not kept
	 * or cancelled.
	 */
	final void redeem(String awardId){
		new RedeemTask(this,awardId).execute();
	}

	/**
	 * Set in onCreate from RegistrationListTypeToken before initViews starts the first load.
	 */
	Type dataType;
	Gson gson = new GsonBuilder().create();
	
	
	
	int pageNumber = 1;
	boolean hasMore = false;
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		if (refreshView.isFooterShown()) {
			if (hasMore) {
				pageNumber++;
				// Reuses currentType, so it pages the tab chosen last; the first extra page moves
				// pageNumber from 1 to 2.
				loadPage(currentType);
			}
		} else {
			String label = DateUtils.formatDateTime(App.getInstance(),
					System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(label);
			pageNumber = 1;
			loadPage(currentType);
		}
	}

	private RadioGroup radioGroup;

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		hasMore = false;
		pageNumber = 1;
		// Drops the previous category's items before its replacement loads.
		items.clear();
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		switch(checkedId){
		case R.id.xtzs:
			currentType = 1;
			loadPage(1);
			break;
		case R.id.mrqd:
			currentType = 2;
			loadPage(2);
			break;
		case R.id.rwwc:
			currentType = 3;
			loadPage(3);
			break;
		case R.id.gnty:
			currentType = 4;
			loadPage(4);
			break;
		}
	}
	
	
	/**
	 * Category code of the chosen tab, from 1 to 4. It defaults to 1, the type initViews loads.
	 */
	int currentType = 1;
	TextView exchangeButton;
	private TextView rulesButton;
	
	
	@Override
	public void onClick(View v) {
		// The base class handles every click first; this method adds the exchange and rules
		// buttons.
		super.onClick(v);
		switch(v.getId()){
		case R.id.duihuan:
			ExchangeDialog exchangeDialog = new ExchangeDialog(this);
			exchangeDialog.show();
			// The listener is attached after show() and is given both this screen and the dialog.
			exchangeDialog.setExchangeListener(new ExchangeListener(this, exchangeDialog));
			break;
		case R.id.btn_right2:
			startActivity(new Intent(this,QyRegistrationRollUI.class));
			break;
		}
	}

	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qy_ui_registration);
		setTitle("我要签到");
		
		// Must run before initViews, because initViews already starts the first load.
		dataType = new RegistrationListTypeToken(this).getType();
		
		initViews();
	}

}
