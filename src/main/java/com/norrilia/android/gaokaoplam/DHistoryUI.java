/*
 * Lists historical admission records in a pull-to-refresh list with a fixed header whose columns
 * scroll sideways together with every row. The current filters live in queryParams and the fixed
 * request pairs in requestParams. Each showProgress call starts a fresh DHistoryLoadTask, and page
 * and hasMorePages control paging from the list footer. A toggle switches between a plain keyword
 * search and an advanced panel with a school tab and a major tab, and refreshViewState relabels,
 * shows and hides the header columns to match. Batch and province come back from DChooseUI through
 * onActivityResult, and tapping a row opens DHistoryInfoUI with that record.
 */
package com.norrilia.android.gaokaoplam;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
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
import com.norrilia.android.plam.bean.ChatItem;
import com.norrilia.android.plam.entity.DHistory;
import com.norrilia.android.plam.view.CHScrollView;
import com.norrilia.android.plam.view.ExpandAdvanceTabView;
import com.norrilia.android.plam.view.ScrollSyncListener;
import com.norrilia.android.plam.view.ViewDProfessional;
import com.norrilia.android.plam.view.ViewDSchool;
import com.wl.android.framework.app.App;
import com.wl.android.framework.http.KeyValuePair;
import com.zcw.togglebutton.ToggleButton;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class DHistoryUI extends BaseUI implements AdapterView.OnItemClickListener,TextView.OnEditorActionListener,PullToRefreshBase.OnRefreshListener<ListView>, 
	ScrollSyncListener,ToggleButton.OnToggleChanged {

	private View normalBar;	
	private View headerTitle;
	private EditText searchKey;

	// 通用栏固定头部UI
	TextView schoolNameView;
	TextView provinceView;
	TextView categoryView;
	TextView batchView;
	// 高级栏固定头部UI
	TextView yearView;
	TextView statView1;
	TextView statView2;
	TextView statView3;
	/**
	 * Four column separators: indices 0 to 2 hold line1 to line3, and index 3 holds line0.
	 */
	View [] dividers;
	
	TextView batchValueView;
	TextView provinceValueView;
	
	ToggleButton planToggle;
	RelativeLayout headLayout;
	PullToRefreshListView listView;

	DHistoryLoadTask loadTask;
	HorizontalScrollView headScrollView;
	/**
	 * Every horizontally scrolling row registered so far, with the header's scroller added first
	 * in initViews; onScrollChanged moves all of them together.
	 */
	protected List<CHScrollView> scrollViews = new ArrayList<CHScrollView>();

	/**
	 * page counts from 1 and is reset to 1 for every new query; hasMorePages decides whether a
	 * footer pull loads the next page.
	 */
	boolean hasMorePages = false;
	int page = 1;
	int pageSize = 30;
	protected Handler handler = new Handler();
	/**
	 * Filter values by key, seeded with pcdm in onCreate; the plain-mode toggle cuts them back to
	 * pcdm alone.
	 */
	Map<String,String> queryParams = new HashMap<String,String>();
	List<KeyValuePair> requestParams = new ArrayList<KeyValuePair>();
	Gson gson = new GsonBuilder().serializeNulls().create();
	Type listType = new DHistoryListType(this).getType();
	protected ExpandAdvanceTabView advanceTab;
	protected ViewDSchool schoolView;
	protected ViewDProfessional professionalView;
	protected ArrayList<View> tabViews = new ArrayList<View>();
	ArrayList<String> tabTitles = new ArrayList<String>();
	boolean advancedMode = false;
	DHistoryAdapter listAdapter;
	
	/**
	 * In plain mode the year and stat columns and their dividers are hidden. In advanced mode, tab
	 * 0 shows three stat columns, and tab 1 shows two stat columns with labels for majors.
	 */
	void refreshViewState(){
		//高级查询响应状态
		listAdapter.setAdvanced(advancedMode);
		setHeaderLabels();
		if(advancedMode){
			headerTitle.setVisibility(View.VISIBLE);
			searchKey.setVisibility(View.GONE);
		}else{
			headerTitle.setVisibility(View.GONE);
			searchKey.setVisibility(View.VISIBLE);	
		}
		int tabIndex = advanceTab.getSelectedIndex();
		// The adapter always gets tab 0 in plain mode, but the header branch below still follows
		// the advanced panel's selected index.
		listAdapter.setTabIndex(advancedMode?tabIndex:0);
		int visible = advancedMode?View.VISIBLE : View.GONE;
		if (tabIndex == 0) {
			yearView.setVisibility(visible);
			statView1.setVisibility(visible);
			statView2.setVisibility(visible);
			statView3.setVisibility(visible);
			dividers[0].setVisibility(visible);
			dividers[1].setVisibility(visible);
			dividers[2].setVisibility(visible);
			dividers[3].setVisibility(visible);
			
			setHeaderLabels();
			if(advancedMode){
				String typeType = queryParams.get("typeType");
				// typeType "1" picks the labels for recorded figures and "2" the labels for
				// averages; any other value keeps whatever labels were there before.
				if("1".equals(typeType)){
					statView1.setText("实录\n线差");
					statView2.setText("实录\n位次");
					statView3.setText("实录\n分");
				}else if("2".equals(typeType)){
					statView1.setText("平均\n线差");
					statView2.setText("平均\n位次");
					statView3.setText("平均\n分");
				}
			}
		} else if(tabIndex == 1) {
			yearView.setVisibility(visible);
			statView1.setVisibility(visible);
			statView2.setVisibility(visible);
			// The major tab has only two stat columns, so the third column and its divider, line3,
			// are hidden.
			statView3.setVisibility(View.GONE);
			dividers[3].setVisibility(visible);
			dividers[0].setVisibility(visible);
			dividers[1].setVisibility(visible);
			dividers[2].setVisibility(View.GONE);
			
			schoolNameView.setText("专业名称");
			provinceView.setText("所属高校");
			categoryView.setText("省份");
			batchView.setText("批次");
			
			if(advancedMode){
				statView1.setText("专业\n最低分");
				statView2.setText("专业\n最低分线差");			
			}
		}
	}
	
	@Override
	public void onScrollChanged(int x, int y, int oldx, int oldy) {
		// Copies the scroll position to every row except the one stored by setScrollView, so that
		// view is not moved again.
		for (CHScrollView scrollView : scrollViews) {
			if (headScrollView != scrollView) {
				scrollView.smoothScrollTo(x, y);
			}
		}
	}
	@Override
	public void setScrollView(HorizontalScrollView scrollView) {
		headScrollView = scrollView;
	}
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// A footer pull loads the next page if more exist, or otherwise posts
		// DHistoryNoMoreRunnable after 600 ms. A header pull stamps the current time on the header
		// and reloads from page 1.
		if(refreshView.isFooterShown()) {
			if(hasMorePages){
				page++;
				showProgress();
			} else {
				handler.postDelayed(new DHistoryNoMoreRunnable(this), 600);
			}
		} else {
			String label = DateUtils.formatDateTime(App.getContext(),
					System.currentTimeMillis(), 
					DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);
			// Update the LastUpdatedLabel
			refreshView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(label);
			// Do work to refresh the list here.
			page = 1;
			showProgress();
		}
	}
	
	public void addScrollView(CHScrollView scrollView) {
		// 添加并同时将scrollView的位置，与最后一个保持一致
		if (!scrollViews.isEmpty()) {
			int size = scrollViews.size();
			CHScrollView lastScrollView = scrollViews.get(size - 1);
			final int scrollX = lastScrollView.getScrollX();
			// The sync is posted to the list view rather than done at once, and it is skipped when
			// the last row is at x = 0; e.g. a last row at x = 200 posts a sync to 200.
			if (scrollX != 0) {
				listView.post(new DHistoryScrollSyncRunnable(this, scrollView, scrollX));
			}
		}
		scrollViews.add(scrollView);
	}
	@Override
	public void onToggle(ToggleButton toggleButton, boolean on) {
		// Turning the toggle on only shows the advanced panel and clears the keyword, leaving
		// advancedMode as it was. Turning it off restores the plain search, resets the panel and
		// clears advancedMode.
		if(on){
			//高级查询
			headerTitle.setVisibility(View.VISIBLE);
			searchKey.setVisibility(View.GONE);
			advanceTab.setVisibility(View.VISIBLE);
			normalBar.setVisibility(View.GONE);	
			searchKey.setText("");
			// Clearing lastKeyword keeps onEditorAction from ignoring a keyword typed again after
			// the switch.
			lastKeyword = "";
			
		}else{
			//通用查询
			headerTitle.setVisibility(View.GONE);
			searchKey.setVisibility(View.VISIBLE);	
			lastKeyword = "";
			normalBar.setVisibility(View.VISIBLE);
			advanceTab.reset();
			advanceTab.setVisibility(View.GONE);
			advancedMode = false;
			refreshViewState();
			setHeaderLabels();
			// Reloads only when a filter was set: the filters are cut back to pcdm "2", page 1 is
			// loaded and both labels go back to their defaults.
			if(!queryParams.isEmpty()){
				queryParams.clear();
				queryParams.put("pcdm", "2");
				page = 1;
				showProgress();
				batchValueView.setText("本科第一批");
				provinceValueView.setText("全部省份");
			}
		}
	}
	
	public void setHeaderLabels(){
		schoolNameView.setText("高校名称");
		provinceView.setText("省份");
		categoryView.setText("科类");
		batchView.setText("批次");
	}

	protected void initViews(){
	    headLayout = (RelativeLayout)findViewById(R.id.head);
		normalBar = findViewById(R.id.normal_bar);
		// A local variable that hides the field: the header scroller joins scrollViews here, but
		// the headScrollView field is set only through setScrollView.
		CHScrollView headScrollView = (CHScrollView) headLayout.findViewById(R.id.item_chscroll_scroll);
		scrollViews.add(headScrollView);
		schoolNameView = (TextView)headLayout.findViewById(R.id.zymc);
		provinceView = (TextView)headLayout.findViewById(R.id.pcmc);
		categoryView = (TextView)headLayout.findViewById(R.id.klmc);
		batchView = (TextView)headLayout.findViewById(R.id.zydh);
		yearView = (TextView)headLayout.findViewById(R.id.year);
		statView1 = (TextView)headLayout.findViewById(R.id.p1);
		statView2 = (TextView)headLayout.findViewById(R.id.p2);
		statView3 = (TextView)headLayout.findViewById(R.id.p3);
		dividers = new View[4];
		dividers[0] = headLayout.findViewById(R.id.line1);
		dividers[1] = headLayout.findViewById(R.id.line2);
		dividers[2] = headLayout.findViewById(R.id.line3);
		dividers[3] = headLayout.findViewById(R.id.line0);
		batchValueView = ((TextView) findViewById(R.id.dtimes)) ;
		batchValueView.setOnClickListener(this);
		batchValueView.setText("本科第一批");
		provinceValueView = (TextView) findViewById(R.id.dlocation);
		provinceValueView.setOnClickListener(this);
		provinceValueView.setText("全部省份");
		listView = (PullToRefreshListView) findViewById(R.id.listView1);
		listView.setOnItemClickListener(this);
		// Set a listener to be invoked when the list should be refreshed.
		listView.setOnRefreshListener(this);
		listView.getLoadingLayoutProxy(false, true).setPullLabel("加载更多");
		listView.getLoadingLayoutProxy(false, true).setRefreshingLabel("加载中...");
		listView.getLoadingLayoutProxy(false, true).setReleaseLabel("放开加载");

		// Both pulls start disabled, so the footer labels above take effect only once a mode that
		// allows pulling is set.
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		listView.onRefreshComplete();
		listView.setEmptyText("没有查询到符合条件的历史数据，请切换条件重新查询");
		
		// The page value is turned into a string here, so this pair keeps the starting value 1
		// even when page changes later.
		requestParams.add(new KeyValuePair("page",String.valueOf(page)));
		requestParams.add(new KeyValuePair("size",String.valueOf(pageSize)));
		if( PlamApp.getInstance().isLoggedIn() ) {
			String project = PlamApp.getInstance().loadUser().project;
			// kldm takes the user's project only when it is exactly "1" or "5"; any other value,
			// or no login, falls back to "5".
			if(Pattern.matches("[15]", project))
				requestParams.add(new KeyValuePair("kldm",project));
			else
				requestParams.add(new KeyValuePair("kldm","5"));
		} else {
			requestParams.add(new KeyValuePair("kldm","5"));
		}
		advanceTab = ((ExpandAdvanceTabView) findViewById(R.id.expandtab_advance));
		advanceTab.setVisibility(View.GONE);
		schoolView = new ViewDSchool(this);
		schoolView.setListener(new DHistorySchoolListener(this));
		professionalView = new ViewDProfessional(this);
		professionalView.setListener(new DHistoryProfessionalListener(this));
	}

	/**
	 * Needs initViews to run first for schoolView, professionalView and listView. listAdapter is
	 * created here before refreshViewState, which uses it.
	 */
	protected void initAdvanceTab(){
		tabViews.add(schoolView);
		tabViews.add(professionalView);
		tabTitles.add("按院校高级查询");
		tabTitles.add("按专业高级查询");
		advanceTab.setValue(tabTitles,tabViews);
		advanceTab.setTitle(tabTitles.get(0), 0);
		advanceTab.setTitle(tabTitles.get(1), 1);
		listAdapter = new DHistoryAdapter(this, this, R.layout.item_dhistory_adv);
		listView.setAdapter(listAdapter);
		refreshViewState();
	}

	@Override
	public void showProgress() {
		super.showProgress();
		// Each call makes a new task and replaces loadTask, so onDestroy can cancel only the most
		// recent one.
		loadTask = new DHistoryLoadTask(this);
		loadTask.execute();
	}

	@Override
	public HorizontalScrollView getScrollView() {
		return headScrollView;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Request code 1 is the batch picker and 2 the province picker, as sent from onClick; the
		// picked item's name goes to the label and its id into queryParams.
		if (Activity.RESULT_OK == resultCode) {
			ChatItem data = (ChatItem) intent .getSerializableExtra("result.choose.data");
			if (null == data) return;
			switch (requestCode) {
			case 1:// 批次
				batchValueView.setText(data.name);
				queryParams.put("pcdm", data.id);
				if(advanceTab.getSelectedIndex()==0){
					schoolView.setItem(requestCode, data);
				}else if(advanceTab.getSelectedIndex()==1){
					professionalView.setItem(requestCode, data);
				}
				break;
			case 2:
				provinceValueView.setText(data.name);
				queryParams.put("province", data.id);
				if(advanceTab.getSelectedIndex()==0){
					schoolView.setItem(requestCode, data);
				}else if(advanceTab.getSelectedIndex()==1){
					professionalView.setItem(requestCode, data);
				}
			default:
				break;
			}
			// When advanced mode is on or its panel is open, request codes 1 to 6 are also passed
			// to the current advanced view; for 1 and 2 this repeats the hand-off already done in
			// the switch.
			if(advancedMode || advanceTab.isExpanded()){
				if(Pattern.matches("[1-6]", String.valueOf(requestCode))){
					if(advanceTab.getSelectedIndex()==0){
						schoolView.setItem(requestCode, data);
					} else if(advanceTab.getSelectedIndex()==1){
						professionalView.setItem(requestCode, data);
					}
				}
			}
			// While the advanced panel is open the reload waits; otherwise the list starts again
			// from page 1.
			if(!advanceTab.isExpanded()){
				page = 1;
				showProgress();
			}
		}
	}

	/**
	 * Clicks within 600 ms of the last accepted click are dropped (e.g. a second tap at 400 ms),
	 * though the base class still receives every click.
	 */
	long lastClickTime = 0L;
	@Override
	public void onClick(View view ) {
		super.onClick(view);
		long currentTime = System.currentTimeMillis();
		if(currentTime - lastClickTime < 600)
			return;
		lastClickTime = currentTime;
		if(R.id.dtimes == view.getId()){
			// The current pcdm is sent as checkedId so the picker can mark it, and the request
			// code equals the type.
			Intent intent = new Intent(this,DChooseUI.class);
			intent.putExtra("type", 1);
			intent.putExtra("isAdvance", true);
			intent.putExtra("checkedId", queryParams.get("pcdm"));
			startActivityForResult(intent, 1);
		}else if(R.id.dlocation == view.getId()){
			Intent intent = new Intent(this,DChooseUI.class);
			intent.putExtra("type", 2);
			intent.putExtra("isAdvance", true);
			intent.putExtra("checkedId", queryParams.get("province"));
			startActivityForResult(intent, 2);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_histories);
		((ImageButton) findViewById(R.id.btn_left)).setOnClickListener(this);
		headerTitle = findViewById(R.id.header_title);
		searchKey = (EditText) findViewById(R.id.serachKey);
		searchKey.setOnEditorActionListener(this);
		planToggle = (ToggleButton) findViewById(R.id.dplan_type);
		planToggle.setOnToggleChanged(this);
		// The views must exist before the advanced panel and adapter are built, and the default
		// pcdm is set before the first load.
		this.initViews();
		this.initAdvanceTab();
		queryParams.put("pcdm", "2");//默认本科第一批，一本
		showProgress();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops a load still running so it does not update views after the screen is gone.
		if (loadTask != null && !loadTask.isCancelled()) {
			loadTask.cancel(true);
		}
	}

	/**
	 * null until the first search, so the first keyword always loads. After a toggle it is "", so
	 * submitting an empty search is then ignored.
	 */
	private String lastKeyword = null;
	@Override
	public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
		// 高级查询不响应
		if(advanceTab.isExpanded() && advanceTab.getSelectedIndex()==0) return false;
		// Reacts to the keyboard's search action or an Enter key; event may be null for keyboard
		// actions, hence the check.
		if (actionId == EditorInfo.IME_ACTION_SEARCH  
				|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
			String keyword = view.getText().toString();
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// Any failure to hide the keyboard is ignored so the search still goes ahead.
			try {
				imm.hideSoftInputFromWindow(searchKey.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
			} catch (Exception ex) {
			}
			// Submitting the same keyword again is treated as handled but does not reload.
			if (lastKeyword != null && lastKeyword.equals(keyword)) {
				return true;
			} else {
				lastKeyword = keyword;
				queryParams.put("keyword", keyword);
				page = 1;
				showProgress();
				return true;
			}
		} else {
			return false;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// List positions run one ahead of the adapter's, so the first record arrives as position
		// 1.
		DHistory item = listAdapter.getItem(position-1);
		Intent intent = new Intent();
		intent.setClass(this, DHistoryInfoUI.class);
		intent.putExtra("data", item);
		startActivity(intent);
	}
}
