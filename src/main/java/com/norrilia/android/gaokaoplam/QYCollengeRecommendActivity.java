/*
 * Recommends colleges for the user's score in three tiers, 冲, 稳 and 保, filtered by province,
 * subject category and keyword, and sorted in either direction. Each tab, picker, sort or refresh
 * action updates its field, resets currentPage to 1 where it starts over, and calls
 * requestColleges. requestColleges packs every current field into query parameters and runs
 * CollegeRecommendTask. Pull-up paging only advances while hasMore is true. The row scroll views
 * are kept aligned through the ScrollSyncListener methods, which track the row the user is
 * dragging.
 */
package com.norrilia.android.gaokaoplam;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norrilia.android.gaokaoplam.dialog.CollegePickerDialog;
import com.norrilia.android.plam.adapter.CollegeAdapter;
import com.norrilia.android.plam.model.AppConfig;
import com.norrilia.android.plam.bean.BroadcastActions;
import com.norrilia.android.plam.bean.ChatItem;
import com.norrilia.android.plam.bean.MapData;
import com.norrilia.android.plam.entity.School;
import com.norrilia.android.plam.util.DialogUtils;
import com.norrilia.android.plam.util.SubjectUtils;
import com.norrilia.android.plam.view.CHScrollView;
import com.norrilia.android.plam.view.QYTextView;
import com.norrilia.android.plam.view.ScrollSyncListener;
import com.wl.android.framework.app.App;
import com.wl.android.framework.http.KeyValuePair;
import com.wl.android.framework.log.Logger;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 院校智能推荐
 */
@SuppressWarnings("deprecation")
public class QYCollengeRecommendActivity extends BaseUI implements
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<ListView>, ScrollSyncListener {

	// 模拟填报
	private TextView simulateApplyView;
	// 重选批次
	private TextView reselectionBatchView;
	// 冲
	private TextView selectOneView;
	// 稳
	private TextView selectTwoView;
	// 保
	private TextView selectThreeView;

	// 冲 下的下划线
	private View lineOneView;
	// 稳 下的下划线
	private View lineTwoView;
	// 保 下的下划线
	private View lineThreeView;

	// 成绩信息
	private QYTextView codeView;
	// 批次名称
	private TextView batchView;
	// 院校省份(点击弹出省份)
	private TextView collegeProvinceView;
	// 科类范围
	private TextView subjectRangeView;
	// 排序
	private TextView sortView;
	// 推荐列表
	PullToRefreshListView collegeListView;
	// 列表适配器
	CollegeAdapter collegeAdapter;
	
	// 选择的省份
	private ChatItem chosenCollege = new ChatItem();
	// 列表
	ArrayList<School> collegeList;
	// 搜索
	EditText keywordInput;
	// 当前页号
	int currentPage=1;
	// 当前滚动的视图
	HorizontalScrollView currentScrollView;
	// Gson解析
	Gson gson = new Gson();
	// 是否有更多数据
	boolean hasMore=false;
	// 成绩
	private String scoresString=AppConfig.results;
	RelativeLayout contentLayout;
	// 登录提示
	AlertDialog loginDialog;
	// 检索关键字
	String keyword = "";
	// 批次编号
	private String batchCode = AppConfig.id;
	// 档：冲、稳、保
	String[] range = new String[] { "High", "Medium", "Low" };
	// 选择的档，默认选择的是“冲”
	private String clickRange = range[0];
	// 默认是降序排序
	private boolean model = true;
	// 科类列表
	private List<String[]> datalist = SubjectUtils.getSubjects();
	// 请求结果处理
	Handler handler = new CollegeRecommendHandler(this);
	// 首次弹出登录提示
	boolean showLoginHint=true;
	// 选择的“冲、稳、保”
	private int onClickid=-1;
	// 选择的科类下标
	private int selectsClassify = -1;
	// 0:表示要显示省份  1：表示要显示科类选择
	private int flag= 0;

	/**
	 * The generic list type is captured once per class through the type token and shared by all
	 * instances.
	 */
	static Type listType = new CollegeListTypeToken().getType();
	
	private View.OnKeyListener keyListener = new SearchKeyListener(this);

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 500 is the province picker; the new province reloads the list from page 1.
		if (requestCode == 500&& resultCode == RESULT_OK) {
				// The picker returns a ChatItem. Its id becomes the "pid" parameter and its name
				// the label.
				chosenCollege = (ChatItem) data
						.getSerializableExtra("result.choose.data");
				if (chosenCollege != null) {
					String name=chosenCollege.name;
					collegeProvinceView.setText(name);
					Logger.d(name);
					currentPage = 1;
					requestColleges();
				}
		}else if (requestCode == 0&& resultCode == RESULT_OK) {// 登录返回
			sendBroadcast(new Intent(BroadcastActions.loginBack));
			currentPage=1;
			requestColleges();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qycollenge_recommend);
		setTitle("院校智能推荐");
		// Before any province is picked, an empty id is sent as "pid".
		chosenCollege.id = "";
		chosenCollege.name = "";
		initViews();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (flag) {
		case 1:
			// The position indexes datalist, the same list that was handed to CollegePickerDialog.
			selectsClassify = position;
			currentPage = 1;
			requestColleges();
			break;
		}
	}

	private void initViews() {
		collegeList = new ArrayList<School>();
		keywordInput = (EditText) findViewById(R.id.input_edite);
		keywordInput.setOnKeyListener(keyListener);
		selectOneView = (TextView) findViewById(R.id.select_one);
		selectTwoView = (TextView) findViewById(R.id.seect_two);
		selectThreeView = (TextView) findViewById(R.id.select_three);
		lineOneView = findViewById(R.id.line_one);
		lineTwoView = findViewById(R.id.line_two);
		lineThreeView = findViewById(R.id.line_three);
		codeView=(QYTextView) findViewById(R.id.show_code);
		batchView=(TextView) findViewById(R.id.show_batch);
		collegeProvinceView =(TextView) findViewById(R.id.college_provice);
		subjectRangeView = (TextView) findViewById(R.id.subject_range);
		sortView = (TextView) findViewById(R.id.sort);
		simulateApplyView = (TextView) findViewById(R.id.simulate_apply);
		reselectionBatchView = (TextView) findViewById(R.id.reselection_batch);
		initPullToRefresh();
		String str = "您的成绩：" + AppConfig.subject + AppConfig.results + "，线差"
				+ AppConfig.lineDifference;
		codeView.setText(str);
		batchView.setText(AppConfig.name);
		selectOneView.setOnClickListener(this);
		selectTwoView.setOnClickListener(this);
		selectThreeView.setOnClickListener(this);
		collegeProvinceView.setOnClickListener(this);
		subjectRangeView.setOnClickListener(this);
		sortView.setOnClickListener(this);
		simulateApplyView.setOnClickListener(this);
		reselectionBatchView.setOnClickListener(this);
		// Because onClickid starts at -1, this highlights 冲, sets clickRange to "High" and itself
		// triggers a request.
		selectTab(0);// 默认显示“冲”
		requestColleges();
	}

	private void initPullToRefresh() {
		collegeListView = (PullToRefreshListView) findViewById(R.id.collenge_listView);
		collegeListView.setOnRefreshListener(this);
		collegeListView.getLoadingLayoutProxy(false, true).setPullLabel("加载更多");
		collegeListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("加载中...");
		collegeListView.getLoadingLayoutProxy(false, true).setReleaseLabel("放开加载");
		// The list starts with pulling disabled, so the footer labels above only appear once the
		// mode is changed.
		collegeListView.setMode(PullToRefreshBase.Mode.DISABLED);
		collegeListView.onRefreshComplete();
		collegeListView.setEmptyText("没有查询到符合条件的数据，请重新查询");
	}

	// 请求获取“冲、稳、保”等相关数据
	final void requestColleges() {
		// The request uses whatever filter state is current. Callers must set currentPage first: 1
		// to start over, or incremented to load more.
		showProgress();
		List<KeyValuePair> params = new ArrayList<KeyValuePair>();
		params.add(new KeyValuePair("kl",AppConfig.getSubject()));
		params.add(new KeyValuePair("cqb",clickRange));
		params.add(new KeyValuePair("sortDesc", String.valueOf(model)));
		params.add(new KeyValuePair("pageNo", String.valueOf(currentPage)));
		// 查询条件：科类筛选
		if(selectsClassify >=0){
			// This throws if selectsClassify is outside datalist's range.
			params.add(new KeyValuePair("subject",datalist.get(selectsClassify)[1]));
		}
		params.add(new KeyValuePair("point",scoresString)); 
		// 查询条件：搜索关键字
		params.add(new KeyValuePair("key",keyword));
		// 用户批次编号
		params.add(new KeyValuePair("pc",batchCode));
		// 查询条件：省份
		params.add(new KeyValuePair("pid",chosenCollege.id));
		// The task gets this activity, the finished parameter list and the endpoint, and is
		// started with no extra arguments.
		new CollegeRecommendTask(
				this,
				params,
				"https://api.service.example:9443/test-enroll/university"
					).execute(new String[0]);
	}

	// 显示登录提示框
	void showLoginDialog() {
		// The dialog is built on first use and then reused.
		if (loginDialog == null) {
			loginDialog = new AlertDialog.Builder(this).setTitle("系统提示")
					.setMessage("你暂未登录!\n确认登录系统？")
					.setPositiveButton("确认", new LoginDialogListener(this))
					.setNeutralButton("取消", null).create();
		}
		loginDialog.show();
		// DialogUtils.adjustDialog runs after show() and only on the first display.
		if (showLoginHint) {
			DialogUtils.adjustDialog(loginDialog);
			showLoginHint = false;
		}
	}

	@Override
	public void onScrollChanged(int l, int t, int oldl,int oldt) {
		// Every row scroll view except the one being dragged is moved to the same offset. Skipping
		// the current view keeps it from being pushed back while the user drags it.
		List<CHScrollView> views = collegeAdapter.scrollViews;
		for (CHScrollView scrollView : views) {
			if (currentScrollView != scrollView) {
				scrollView.smoothScrollTo(l, t);
			}
		}
	}

	@Override
	public void setScrollView(HorizontalScrollView scrollView) {
		currentScrollView = scrollView;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// A shown footer means pull-up. With hasMore false nothing is requested. Pull-down stamps
		// the last-updated time and restarts from page 1.
		if (refreshView.isFooterShown()) {// 上拉加载
			if (hasMore) {
				currentPage++;
				requestColleges();
			}
		} else// 下拉刷新
		{
			long now = System.currentTimeMillis();
			String label = DateUtils.formatDateTime(App.getContext(), now,
					DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(label);
			currentPage = 1;
			requestColleges();
		}
	}



	// 选择冲、稳、保
	private void selectTab(int ID) {
		// Tapping the tab that is already selected does nothing, so no duplicate request is sent.
		if (onClickid != ID) {
			// 先还原原来的文本颜色、下划线
			switch (onClickid) {
			case 0:
				selectOneView.setTextColor(getResources().getColor(
						R.color.qy_font2));
				lineOneView.setVisibility(View.INVISIBLE);
				break;
			case 1:
				selectTwoView.setTextColor(getResources().getColor(
						R.color.qy_font2));
				lineTwoView.setVisibility(View.INVISIBLE);
				break;
			case 2:
				selectThreeView.setTextColor(getResources().getColor(
						R.color.qy_font2));
				lineThreeView.setVisibility(View.INVISIBLE);
				break;
			}
			switch (ID) {
			case 0:
				selectOneView.setTextColor(getResources().getColor(
						R.color.qy_green));
				lineOneView.setVisibility(View.VISIBLE);
				break;
			case 1:
				selectTwoView.setTextColor(getResources().getColor(
						R.color.qy_green));
				lineTwoView.setVisibility(View.VISIBLE);
				break;
			case 2:
				selectThreeView.setTextColor(getResources().getColor(
						R.color.qy_green));
				lineThreeView.setVisibility(View.VISIBLE);
				break;
			}
			onClickid = ID;
			// ID must be 0 to 2, since range has three entries.
			clickRange = range[ID];
			currentPage=1;
			requestColleges();
		}
	}

	// 切换排序方向
	private void selectSort(TextView v) {
		// Toggling model flips "sortDesc". When sorting ascending (model false) the qy_top icon is
		// shown, otherwise qy_next.
		model = !model;
		Drawable drawable;
		if (!model) {
			drawable = getResources().getDrawable(R.drawable.qy_top);
		} else {
			drawable = getResources().getDrawable(R.drawable.qy_next);
		}
		// setCompoundDrawables draws nothing without bounds, so the drawable is sized to its
		// minimum dimensions here.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		v.setCompoundDrawables(null, null, drawable, null);
		currentPage = 1;
		requestColleges();
	}

	@Override
	public HorizontalScrollView getScrollView() {
		return this.currentScrollView;
	}



	@Override
	public void click(View v) {
		switch (v.getId()) {
		case R.id.college_provice:// 院校省份
			// Setting flag to 0 matters because the province comes back through onActivityResult
			// with request 500, not through onItemClick.
			flag = 0;
			Intent cProvinceintent = new Intent(this, DChooseUI.class);
			cProvinceintent.putExtra(DChooseUI.EXTRA_TYPE, 2);
			cProvinceintent.putExtra("checkedId",chosenCollege.id);
			startActivityForResult(cProvinceintent, 500);
			break;
		case R.id.select_one:
			selectTab(0);
			break;
		case R.id.seect_two:
			selectTab(1);
			break;
		case R.id.select_three:
			selectTab(2);
			break;
		case R.id.subject_range:
			flag = 1;
			// The picker preselects the current subject index. A pick comes back through
			// onItemClick, which flag 1 allows to act.
			CollegePickerDialog dialog = new CollegePickerDialog(this, datalist);
			dialog.setSelectedIndex(selectsClassify);
			dialog.setOnItemClickListener(this);
			break;
		case R.id.sort:
			selectSort(sortView);
			break;
		case R.id.simulate_apply:
			Intent applyIntent = new Intent(this, QyAnalogUI.class);
			startActivity(applyIntent);
			break;
		case R.id.reselection_batch:
			// Fixed sample values are wrapped in MapData and passed as the "data" extra to the
			// table screen.
			Map<String, String> map = new HashMap<>();
			map.put("szd", "重庆");
			map.put("km", "理科");
			map.put("cj", "630");
			map.put("scsj", "2015-12-12 15:33");
			map.put("bkzy", "计算机");
			Intent intent = new Intent(this, QyZhiYuanTableUI.class);
			MapData data = new MapData();
			data.setMap(map);
			intent.putExtra("data", data);
			startActivity(intent);
			break;
		}
	}


}
