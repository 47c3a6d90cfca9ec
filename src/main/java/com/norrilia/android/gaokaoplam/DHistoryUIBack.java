/*
 * Shows a searchable, paged history list whose column headers switch between a plain search layout
 * and a header mode tied to two advanced-query tabs. onCreate finds the header title and search
 * box first, then initViews binds the header cells, filter labels and list. setupTabs then builds
 * the tabs and the adapter before updateHeaderLabels first runs, so that order must hold. Filter
 * picks come back from DChooseUI through onActivityResult into params and the open tab's view.
 * Keyword submits, filter picks and list refreshes all set page and call showProgress, which
 * starts a HistoryLoadTask.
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
import com.norrilia.android.plam.listener.ScrollTouchListener;
import com.norrilia.android.plam.entity.ChooseItem;
import com.norrilia.android.plam.entity.DHistory;
import com.norrilia.android.plam.view.ExpandAdvanceTabView;
import com.norrilia.android.plam.view.ViewDProfessional;
import com.norrilia.android.plam.view.ViewDSchool;
import com.wl.android.framework.app.App;
import com.wl.android.framework.http.KeyValuePair;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Screen for browsing history results with a search box, two advanced-query tabs and a
 * pull-to-refresh list; it also acts as the list's refresh listener through
 * PullToRefreshBase.OnRefreshListener.
 */
public class DHistoryUIBack extends BaseUI
						implements AdapterView.OnItemClickListener, TextView.OnEditorActionListener,
							PullToRefreshBase.OnRefreshListener<ListView> {

	PullToRefreshListView		listView;
	RelativeLayout        head;
	DHistoryBackAdapter       adapter;
	
	TextView majorNameLabel;
	TextView schoolNameLabel;
	TextView categoryLabel;
	TextView codeLabel;
	TextView                  yearLabel;
	TextView                  valueLabel1;
	TextView                  valueLabel2;
	TextView                  valueLabel3;

	/**
	 * Read by onRefresh: while false, a pull from the bottom does not advance page.
	 */
	boolean                   hasMore                 = false;
	/**
	 * 1-based page number; set back to 1 for each new query and raised by one per load-more.
	 */
	int                       page                    = 1;
	int                       pageSize                = 30;
	protected Handler         handler                 = new Handler();

	/**
	 * Filter values by name: pcdm and province from the choose screen, keyword from the search
	 * box, and typeType, which updateHeaderLabels reads to title the value columns.
	 */
	Map<String, String>       params                  = new HashMap<String, String>();
	/**
	 * Seeded once in initViews with page, pageSize and a fixed kldm of 5.
	 */
	List<KeyValuePair>        requestParams           = new ArrayList<KeyValuePair>();

	/**
	 * This Gson keeps null fields when serializing.
	 */
	Gson gson         = new GsonBuilder()
																				.serializeNulls().create();
	Type                      listType                = new DHistoryBackTypeToken(
																				this).getType();

	protected ExpandAdvanceTabView expandTab;
	protected ViewDSchool schoolView;
	protected ViewDProfessional professionalView;
	protected ArrayList<View> tabViews                = new ArrayList<View>();
	ArrayList<String>         tabTitles               = new ArrayList<String>();

	private View headerTitle;
	private EditText                   searchInput;
	private TextView timeView;
	private TextView locationView;
	/**
	 * Picks header mode (header title shown, value columns visible, adapter typed by tab) or
	 * search mode; only updateHeaderLabels applies it to the views.
	 */
	boolean						isHeaderMode = false;
	/**
	 * Time of the last accepted click; onClick drops any click within 600 ms of it.
	 */
	long lastClickTime                      = 0;


	/**
	 * Pushes the mode to the adapter first, then shows either the header title or the search box,
	 * never both.
	 */
	void updateHeaderLabels() {
		adapter.setHeaderMode(isHeaderMode);
		resetLabels();
		
		if (isHeaderMode) {
			headerTitle.setVisibility(View.VISIBLE);
			searchInput.setVisibility(View.GONE);
		} else {
			headerTitle.setVisibility(View.GONE);
			searchInput.setVisibility(View.VISIBLE);
		}
		
		// The selected tab picks the column set: 0 is the school tab and 1 the professional tab,
		// in the order setupTabs adds them. Outside header mode the adapter is always given type
		// 0.
		int type = expandTab.getSelectedIndex();
		adapter.setType(isHeaderMode? type : 0);
		// Year and value columns show only in header mode; for example, search mode on tab 0 hides
		// all four.
		int visibility = View.VISIBLE;
		if (! isHeaderMode) visibility = View.GONE;
		if (type == 0 ) {
			yearLabel.setVisibility(visibility);
			valueLabel1.setVisibility(visibility);
			valueLabel2.setVisibility(visibility);
			valueLabel3.setVisibility(visibility);
			
			resetLabels();
			// change valueLabels only in header mode
			if (isHeaderMode) {
				// typeType 1 and 2 each pick their own three value titles; any other value leaves
				// whatever texts the labels already hold.
				String typeType = params.get("typeType");
				if ("1".equals(typeType)) {
					valueLabel1.setText("实录线差");
					valueLabel2.setText("实录位次");
					valueLabel3.setText("实录分");
				} else if ("2".equals(typeType)) {
					valueLabel1.setText("平均线差");
					valueLabel2.setText("平均位次");
					valueLabel3.setText("平均分");
				}
			}
		} else if (type == 1) {
			yearLabel.setVisibility(visibility);
			valueLabel1.setVisibility(visibility);
			valueLabel2.setVisibility(visibility);
			// Tab 1 has only two value columns, so the third stays hidden even in header mode.
			valueLabel3.setVisibility(View.GONE);
			// The four name columns are retitled for majors; the resetLabels call at the top
			// restores them when tab 0 is chosen again.
			majorNameLabel.setText("专业名称");
			schoolNameLabel.setText("所属高校");
			categoryLabel.setText("省份");
			codeLabel.setText("批次");
			
			if (isHeaderMode) {
				valueLabel1.setText("专业最低分");
				valueLabel2.setText("专业最低分线差");
			}
			
		}
	}
	
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// A bottom pull loads the next page while hasMore is set; otherwise only
		// DelayedHistoryRefresh is posted after 600 ms, and page is left alone.
		if (refreshView.isFooterShown()) {
			if (hasMore) {
				page += 1;
				showProgress();
			} else {
				handler.postDelayed(new DelayedHistoryRefresh(this), 600);
			}
		} else {// 下拉
			// A top pull stamps the current date and time as the last-updated label and reloads
			// from page 1.
			String label = DateUtils.formatDateTime(App.getContext(),
					System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(label);
			page = 1;
			showProgress();
		}
	}

	/**
	 * Restores the school-style titles of the four name columns; updateHeaderLabels calls it
	 * before any retitling.
	 */
	public void resetLabels() {
		majorNameLabel.setText("高校名称");
		schoolNameLabel.setText("省份");
		categoryLabel.setText("科类");
		codeLabel.setText("批次");
	}

	protected void initViews() {
		head = (RelativeLayout) findViewById(R.id.head);
		head.setFocusable(true);
		head.setClickable(true);
		HorizontalScrollView ch = (HorizontalScrollView) head
				.findViewById(R.id.item_chscroll_scroll);

		// The header and the list rows get ScrollTouchListeners on the same horizontal scroll
		// view, so touches on either drive that one view.
		head.setOnTouchListener(new ScrollTouchListener(ch));

		majorNameLabel = (TextView) head.findViewById(R.id.zymc);
		schoolNameLabel = (TextView) head.findViewById(R.id.pcmc);
		categoryLabel = (TextView) head.findViewById(R.id.klmc);
		codeLabel = (TextView) head.findViewById(R.id.zydh);
		
		yearLabel = (TextView) head.findViewById(R.id.year);
		valueLabel1 = (TextView) head.findViewById(R.id.p1);
		valueLabel2 = (TextView) head.findViewById(R.id.p2);
		valueLabel3 = (TextView) head.findViewById(R.id.p3);
		
		timeView = (TextView) findViewById(R.id.dtimes);
		timeView.setOnClickListener(this);
		locationView = (TextView) findViewById(R.id.dlocation);
		locationView.setOnClickListener(this);
		
		listView = (PullToRefreshListView) findViewById(R.id.listView1);
		listView.getRefreshableView().setOnTouchListener(new ScrollTouchListener(ch));

		listView.setOnItemClickListener(this);
		listView.setOnRefreshListener(this);

		// These labels go only to the bottom loading layout, the one used for load-more pulls.
		listView.getLoadingLayoutProxy(false, true).setPullLabel("加载更多");
		listView.getLoadingLayoutProxy(false, true).setRefreshingLabel("加载中...");
		listView.getLoadingLayoutProxy(false, true).setReleaseLabel("放开加载");

		// Pull gestures start disabled.
		listView.setMode(PullToRefreshBase.Mode.DISABLED);

		requestParams.add(new KeyValuePair("page", String.valueOf(page)));
		requestParams.add(new KeyValuePair("size", String.valueOf(pageSize)));
		requestParams.add(new KeyValuePair("kldm", "5"));
		
		// The two tab views report back through SchoolCallback and ProfessionalCallback; setupTabs
		// attaches them to expandTab.
		expandTab = (ExpandAdvanceTabView) findViewById(R.id.expandtab_advance);
		schoolView = new ViewDSchool(this);
		schoolView.setListener(new SchoolCallback(this));

		professionalView = new ViewDProfessional(this);
		professionalView.setListener(new ProfessionalCallback(this));
	}

	protected void setupTabs() {
		// Tab order fixes the indexes checked elsewhere: school view at 0, professional view at 1.
		tabViews.add(schoolView);
		tabViews.add(professionalView);
		tabTitles.add("按院校高级查询");
		tabTitles.add("按专业高级查询");
		
		expandTab.setValue(tabTitles, tabViews);
		expandTab.setTitle(tabTitles.get(0), 0);
		expandTab.setTitle(tabTitles.get(1), 1);
		// The adapter is created here, and updateHeaderLabels must run after it because its first
		// step calls adapter setters.
		adapter = new DHistoryBackAdapter(this, this, R.layout.item_dhistory_adv);
		listView.setAdapter(adapter);
		
		updateHeaderLabels();
	}

	@Override
	public void showProgress() {
		super.showProgress();
		new HistoryLoadTask(this).execute();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			// Only RESULT_OK replies are read, and a reply without a ChooseItem under
			// result.choose.data is dropped.
			ChooseItem d = (ChooseItem) data.getSerializableExtra("result.choose.data");
			if (d == null)
				return;
			switch (requestCode) {
			// Code 1 is the batch choice, stored as pcdm, and code 2 the province choice, stored
			// as province; each also goes to the selected tab's view.
			case 1: {  // 批次
				ChooseItem n = d;
				timeView.setText(n.name);
				params.put("pcdm", n.id);
				
				if (expandTab.getSelectedIndex() == 0) {
					schoolView.setItem(requestCode, d);
				} else if (expandTab.getSelectedIndex() == 1) {
					professionalView.setItem(requestCode, d);
				}
				break;
			}

			case 2: { // 省份
				ChooseItem n = d;
				locationView.setText(n.name);
				params.put("province", n.id);

				if (expandTab.getSelectedIndex() == 0) {
					schoolView.setItem(requestCode, d);
				} else if (expandTab.getSelectedIndex() == 1) {
					professionalView.setItem(requestCode, d);
				}
				break;
			}

			default:
				break;
			}
			
			// requestCode == [1-6]
			if (isHeaderMode || expandTab.isExpanded()) {
				// In header mode or with a tab open, any single-digit code from 1 to 6 is passed
				// to the selected tab's view, so codes 1 and 2 reach setItem a second time with
				// the same item. Code 7, for example, does not match and is skipped.
				Pattern pattern = Pattern.compile("[1-6]");
				Matcher m = pattern.matcher(String.valueOf(requestCode));
				if (m.matches()) {
					if (expandTab.getSelectedIndex() == 0) {
						schoolView.setItem(requestCode, d);
					} else if (expandTab.getSelectedIndex() == 1) {
						professionalView.setItem(requestCode, d);
					}
				}
			}

			// Only with no tab open does a choice trigger a reload from page 1.
			if (! expandTab.isExpanded()) {  // 非高级查询模式下
				page = 1;
				showProgress();
			}
		}

	}

	@Override
	public void onClick(View v) {
		// super.onClick runs before the debounce check, so the base class's click handling is not
		// throttled; a click 400 ms after the last accepted one stops here.
		super.onClick(v);
		long currentTimeMillis = System.currentTimeMillis();
		if (currentTimeMillis - lastClickTime < 600) {
			return;
		}
		lastClickTime = currentTimeMillis;
		if (R.id.dtimes == v.getId()) {
			// DChooseUI gets the list type and the current id; the request code equals the type,
			// and onActivityResult switches on it.
			Intent i = new Intent(this, DChooseUI.class);
			i.putExtra("type", 1);
			i.putExtra("checkedId", params.get("pcdm"));
			startActivityForResult(i, 1);
		} else if (R.id.dlocation == v.getId()) {
			Intent i = new Intent(this, DChooseUI.class);
			i.putExtra("type", 2);
			i.putExtra("checkedId", params.get("province"));
			startActivityForResult(i, 2);
		}
	}

	/**
	 * Last submitted keyword; submitting the same text again is consumed without a reload.
	 */
	private String lastKeyword = null;

	@Override
	public boolean onEditorAction(TextView textView, int actionID,
			KeyEvent keyEvent) {
		boolean ret = false;
		// While the school tab is open, the box is not handled here, and returning false lets the
		// default editor action proceed.
		if (expandTab.isExpanded() && expandTab.getSelectedIndex() == 0) return false;
		
		// Both the IME search action and a hardware Enter key count as a submit; keyEvent may be
		// null, hence the check.
		if (actionID == EditorInfo.IME_ACTION_SEARCH
				|| (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

			final String keyword = textView.getText().toString();

			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// Hiding the keyboard is best effort; any exception is swallowed so the search still
			// runs.
			try {
				imm.hideSoftInputFromWindow(searchInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			} catch (Exception ex) {

			}

			if (lastKeyword != null && lastKeyword.equals(keyword)) {
				ret = true;
			} else {
				lastKeyword = keyword;
				params.put("keyword", keyword);
				showProgress();
				ret = true;
			}
		}

		return ret;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_histories);
		
		ImageButton back = (ImageButton) findViewById(R.id.btn_left);
		back.setOnClickListener(this);
		
		// headerTitle and searchInput must be found before setupTabs, because its call to
		// updateHeaderLabels toggles them; the first load starts at the end.
		headerTitle = findViewById(R.id.header_title);		
		
		searchInput = (EditText) findViewById(R.id.serachKey);
		searchInput.setOnEditorActionListener(this);
		
		initViews();
		setupTabs();

		showProgress();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// One is subtracted from the clicked position to get the adapter index; for example, list
		// position 1 reads adapter item 0.
		DHistory selected = adapter.getItem(pos - 1);
		Intent intent = new Intent();
		intent.setClass(this, DHistoryInfoUI.class);
		// The chosen DHistory goes to DHistoryInfoUI under the data key.
		intent.putExtra("data",
				selected);
		startActivity(intent);
	}

}
