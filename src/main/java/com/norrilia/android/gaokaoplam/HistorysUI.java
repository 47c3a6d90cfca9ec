/*
 * Shows a school's past admission scores as a paged table whose header and rows scroll sideways
 * together. onCreate labels the header columns and builds the request params from the "data.item"
 * school and the user's subject group. It then starts the first HistoryLoadTask through
 * showProgress. Rows join scrollViews through addScrollView, and onScrollChanged mirrors one
 * view's offset onto the others. The batch and year selectors open DChooseUI for a result, which
 * writes the choice into params and reloads from page 1.
 */
package com.norrilia.android.gaokaoplam;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.View;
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
import com.norrilia.android.plam.view.CHScrollView;
import com.norrilia.android.plam.view.ScrollSyncListener;
import com.wl.android.framework.app.App;
import com.wl.android.framework.http.KeyValuePair;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 高校招生历史数据
 */
public class HistorysUI extends BaseUI implements PullToRefreshBase.OnRefreshListener<ListView>, ScrollSyncListener
{
	TextView  														  majorCodeView;
	TextView  														  categoryView;
	TextView  														  schoolView;
	TextView  														  majorNameView;
	TextView  														  yearLabelView;
	TextView  														  p1View;
	TextView  														  p2View;
	TextView 															p3View;
	View[] 																dividers;
	PullToRefreshListView listView;
	HorizontalScrollView  scrollView;
	/**
	 * Holds the header's scroll view first, then each row's view in the order addScrollView
	 * receives them.
	 */
	protected List<CHScrollView> scrollViews = new ArrayList<CHScrollView>();

	boolean																						  hasMore	= false;
	int																									  page	= 1;
	int																									  pageSize	= 30;
	protected Handler																  handler	= new Handler();
	List<KeyValuePair>																params	= new ArrayList<KeyValuePair>();
	Gson																 gson	= new GsonBuilder().serializeNulls().create();
	Type																							  listType	= new HistoryListType(this).getType();
	HistoryLoadTask										         loadTask;
	RelativeLayout 																headLayout;
	HistoryAdapter                                     adapter;
	//选项
	private TextView															  timesView;
	private TextView															  yearView;
	private TextView															  locationView;
	
	
	@Override
	public void onScrollChanged(int l, int t, int oldl, int oldt)
	{
		// Each other view follows with smoothScrollTo to the same (l, t). The one held in
		// scrollView, set through setScrollView, is left where it is.
		for (CHScrollView scrollView : scrollViews)
		{
			// 防止重复滑动
			if (HistorysUI.this.scrollView != scrollView)
				scrollView.smoothScrollTo(l, t);
		}
	}

	@Override
	public void setScrollView(HorizontalScrollView scrollView)
	{
		this.scrollView = scrollView;
	}

	@Override
	public void onRefresh(final PullToRefreshBase<ListView> refreshView)
	{
		// A pull-up loads the next page only while hasMore is set; otherwise the indicator closes
		// after 600 ms. A pull-down restarts from page 1.
		if (refreshView.isFooterShown())
		{
			if (hasMore)
			{
				page++;
				showProgress();
			}
			else
			{
				handler.postDelayed(new Runnable()
				{
					public void run()
					{
						refreshView.onRefreshComplete();
					}
				}, 600);
			}
		}
		else
		{
			String label = DateUtils.formatDateTime(App.getContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(label);
			page = 1;
			showProgress();
		}
	}

	public void addScrollView(final CHScrollView scrollView)
	{
		// A new row copies the sideways offset of the last registered view so it lines up with the
		// table. For example, if that view sits at scrollX 120, the new row is moved to 120. At
		// offset 0 nothing needs to move.
		if (!scrollViews.isEmpty())
		{
			int size = scrollViews.size();
			CHScrollView csv = scrollViews.get(size - 1);
			final int scrollX = csv.getScrollX();
			if (scrollX != 0)
			{
				// The scroll is posted to the list's queue, so it runs on a later pass of the UI
				// loop rather than inside this call.
				listView.post(new Runnable()
				{
					@Override
					public void run()
					{
						scrollView.scrollTo(scrollX, 0);
					}
				});
			}
		}
		scrollViews.add(scrollView);
	}

	@Override
	public void showProgress()
	{
		super.showProgress();
		// Kept in loadTask so onDestroy can cancel it. Each call replaces the reference, so only
		// the newest task is cancelled there.
		loadTask = new HistoryLoadTask(this);
		loadTask.execute();
	}
	
	@Override
	public HorizontalScrollView getScrollView()
	{
		return scrollView;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes map to param slots: 1 sets pcdm (index 5) from the batch choice, 2 sets
		// province (index 6) and 3 sets year (index 4). Each case then reloads from page 1.
		if (RESULT_OK == resultCode)
		{
			ChatItem chatItem = (ChatItem) data.getSerializableExtra("result.choose.data");
			// A result without a chosen item changes nothing.
			if(chatItem != null)
			{
				switch (requestCode)
				{
				case 1:
					timesView.setText(chatItem.name);
					params.get(5).setValue(chatItem.id);
					page = 1;
					showProgress();
					break;
				case 2:
					locationView.setText(chatItem.name);
					params.get(6).setValue(chatItem.id);
					page = 1;
					showProgress();
					break;
				case 3:
					yearView.setText(chatItem.name);
					params.get(4).setValue(chatItem.id);
					page = 1;
					showProgress();
					break;
				}
			}
		}
	}

	
	long lastClickTime = 0;
	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		// Clicks less than 600 ms after the last accepted one are dropped, although super.onClick
		// has already run for every click.
		long clickTime = System.currentTimeMillis();
		if((clickTime-lastClickTime) >= 600)
		{
			lastClickTime = clickTime;
			switch (v.getId())
			{
			case R.id.dtimes:
				Intent intent = new Intent(this,DChooseUI.class);
				intent.putExtra("type", 1);
				// The current param value goes out as checkedId, so the chooser receives the
				// present choice.
				intent.putExtra("checkedId", params.get(5).getValue());
				startActivityForResult(intent, 1);
				break;
			case R.id.dlocation:
				App.showToast("暂只支持重庆");
				break;
			case R.id.dyear:
				Intent intent2 = new Intent(this,DChooseUI.class);
				intent2.putExtra("type", 3);
				intent2.putExtra("checkedId", params.get(4).getValue());
				startActivityForResult(intent2, 3);
				break;
			default:
				break;
			}
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_history_enters);
		setTitle("历史数据");

		headLayout = (RelativeLayout) findViewById(R.id.head);
		CHScrollView scrollView = (CHScrollView) headLayout.findViewById(R.id.item_chscroll_scroll);
		// The header's own horizontal scroller is registered first, so rows added later align to
		// it.
		scrollViews.add(scrollView);
		majorNameView = (TextView) headLayout.findViewById(R.id.zymc);
		schoolView = (TextView) headLayout.findViewById(R.id.pcmc);
		categoryView = (TextView) headLayout.findViewById(R.id.klmc);
		majorCodeView = (TextView) headLayout.findViewById(R.id.zydh);
		yearLabelView = (TextView) headLayout.findViewById(R.id.year);
		p1View = (TextView) headLayout.findViewById(R.id.p1);
		p2View = (TextView) headLayout.findViewById(R.id.p2);
		p3View = (TextView) headLayout.findViewById(R.id.p3);

		
		// dividers[3] is line0. Only dividers[2] is hidden, matching the hidden third score column
		// p3.
		dividers = new View[4];
		dividers[0]=headLayout.findViewById(R.id.line1);
		dividers[1]=headLayout.findViewById(R.id.line2);
		dividers[2]=headLayout.findViewById(R.id.line3);
		dividers[3]=headLayout.findViewById(R.id.line0);
		
		
		
		// Two score columns are shown and p3 is hidden.
		yearLabelView.setVisibility(View.VISIBLE);
		p1View.setVisibility(View.VISIBLE);
		p2View.setVisibility(View.VISIBLE);
		p3View.setVisibility(View.GONE);
		
		dividers[3].setVisibility(View.VISIBLE);
		dividers[0].setVisibility(View.VISIBLE);
		dividers[1].setVisibility(View.VISIBLE);
		dividers[2].setVisibility(View.GONE);
		
		majorNameView.setText("专业名称");
		schoolView.setText("所属高校");
		categoryView.setText("省份");
		majorCodeView.setText("批次");
		p1View.setText("专业最低分");
		p2View.setText("专业最低分线差");
		
		
		listView = (PullToRefreshListView) findViewById(R.id.listView1);
		listView.setOnRefreshListener(this);
		
		listView.getLoadingLayoutProxy(false, true).setPullLabel("加载更多");
		listView.getLoadingLayoutProxy(false, true).setRefreshingLabel("加载中...");
		listView.getLoadingLayoutProxy(false, true).setReleaseLabel("放开加载");
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		listView.onRefreshComplete();
		listView.setEmptyText("没有查询到符合条件的历史数据，请切换条件重新查询");
		
		// ----------参数行
		SchoolItem2 schoolItem = (SchoolItem2) getIntent().getSerializableExtra("data.item");
		// The order of params is fixed because onActivityResult and onClick address entries by
		// index: 0 page, 1 size, 2 yxdh, 3 kldm, 4 year, 5 pcdm, 6 province, 7 numType, 8 num, 9
		// isProfessional.
		params.add(new KeyValuePair("page", String.valueOf(page)));// 0page
		params.add(new KeyValuePair("size", String.valueOf(pageSize)));
		// 高校代号
		params.add(new KeyValuePair("yxdh",schoolItem.yxdh));
		
		if (PlamApp.getInstance().isLoggedIn())
		{
			// 类
			String group = PlamApp.getInstance().loadUser().project;
			// The whole string must be exactly "1" or "5". So "1" is sent as it is, while "2" or
			// "15" fall back to "5".
			if (Pattern.matches("[15]", group))
			{
				// 文理分开数据
				params.add(new KeyValuePair("kldm", group));
			}
			else
			{
				// 混合数据
				params.add(new KeyValuePair("kldm", "5"));
			}
		}
		else
		{
			// 混合数据
			params.add(new KeyValuePair("kldm", "5"));
		}
		
		// The default filters are year 2014, with batch and province left empty, matching the
		// labels set below.
		params.add(new KeyValuePair("year", "2014"));
		params.add(new KeyValuePair("pcdm", ""));
		params.add(new KeyValuePair("province", ""));
		
		params.add(new KeyValuePair("numType", "3"));
		params.add(new KeyValuePair("num", "600"));
		params.add(new KeyValuePair("isProfessional", "1"));// 是否专业
		
		yearView = (TextView) findViewById(R.id.dyear);
		yearView.setOnClickListener(this);
		yearView.setText("2014");
		
		
		timesView = (TextView) findViewById(R.id.dtimes);
		timesView.setText("全部批次");
		timesView.setOnClickListener(this);
		
		locationView = (TextView) findViewById(R.id.dlocation);
		locationView.setOnClickListener(this);
		locationView.setText("重庆");
		
		adapter = new HistoryAdapter(this, this, R.layout.item_dhistory_adv);
		listView.setAdapter(adapter);
		// The loading dialog is shown before the first showProgress.
		showLoadingDialog();
		showProgress();
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Cancels the last started load with cancel(true), unless it has already been cancelled.
		if(loadTask != null && (!loadTask.isCancelled()))
		{
			loadTask.cancel(true);
		}
	}
}
