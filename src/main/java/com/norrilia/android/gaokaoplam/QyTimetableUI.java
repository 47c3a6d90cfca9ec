/*
 * Drives a two-tab study screen: one tab shows a month calendar with a timetable list, the other a
 * course list, and a radio group switches which layout is visible and which loader runs. onCreate
 * binds the views, fills the date labels from the calendar's selected day and starts with the
 * timetable load. Course loads go through loadCourses, which keeps one AsyncTask at a time and
 * uses pageNumber and hasMore, which onRefresh changes before reloading. The arrow, today and
 * month-change listeners, the add dialog and the type pickers each receive this screen and work on
 * its shared fields.
 */
package com.norrilia.android.gaokaoplam;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dsw.datepicker.MonthDateView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norrilia.android.gaokaoplam.dialog.CollegePickerDialog;
import com.norrilia.android.plam.model.CourseItem;
import com.norrilia.android.plam.model.CourseListResult;
import com.norrilia.android.plam.view.CourseAddDialog;
import com.wl.android.framework.app.App;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QyTimetableUI extends QyBaseFUI implements AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener, PullToRefreshBase.OnRefreshListener<ListView> {
	
	private View headerView;
	private LinearLayout myCourseLayout;
	private LinearLayout myScheduleLayout;

	private LinearLayout dateLayout;

	private ImageView leftArrow;
	private ImageView rightArrow;
	
	private TextView dateText;
	private TextView weekText;
	private TextView todayText;
	MonthDateView calendarView;
	
	public CourseAdapter courseAdapter;
	public ScheduleAdapter scheduleAdapter;

	PullToRefreshListView scheduleListView;
	PullToRefreshListView courseListView;

	List<CourseItem> courseList = new ArrayList<CourseItem>();
	List<CourseItem> filteredCourses = new ArrayList<CourseItem>();

	/**
	 * Keys are the two-digit months "01" to "12", each created with an empty list in onCreate
	 * before the layout is set, so a lookup by any padded month finds a list.
	 */
	Map<String, List<Integer>> monthlyDates = new HashMap<String, List<Integer>>();
	/** monthlyDates 所记的年份 */
	int markedYear;
	
	TextView specificDateText;
	TextView fullDateText;
	TextView weekdayText;

	int learningFilterType;
	int myFilterType;
	
	private RadioGroup tabRadioGroup;
	
	//正在进行的tab标签，默认为课程表
	int tabMode = 1;

	private Button addButton;

	/**
	 * Page asked for by the next course load: reset to 1 on a pull from the top, raised by one on
	 * a footer pull only while hasMore is true.
	 */
	int pageNumber = 1;
	boolean hasMore = false;
	
	/**
	 * The footer labels are set on the schedule list, but its mode allows pulling from the top
	 * only; the course list has pulling turned off, so it reloads only through loadCourses calls.
	 * onRefreshComplete clears any refreshing state before the first load.
	 */
	private void setupListViews() {
		
		scheduleListView.setOnItemClickListener(this);
		scheduleListView.setOnRefreshListener(this);
		scheduleListView.getLoadingLayoutProxy(false, true).setPullLabel("加载更多");
		scheduleListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("加载中...");
		scheduleListView.getLoadingLayoutProxy(false, true).setReleaseLabel("放开加载");
		scheduleListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		scheduleListView.onRefreshComplete();
		scheduleListView.setEmptyText("暂无信息");
		
		courseListView.onRefreshComplete();
		courseListView.setEmptyText("今日暂无信息");
		courseListView.setMode(PullToRefreshBase.Mode.DISABLED);
	}
	
	AsyncTask<Void, Void, CourseListResult> loadTask;
	
	/**
	 * A previous task that is not yet cancelled is cancelled before the new one starts, so
	 * AsyncTask skips onPostExecute for it and only the newest request delivers its result; the
	 * date argument goes straight to the task.
	 */
	final void loadCourses(String date) {
		if (loadTask != null && !loadTask.isCancelled()) {
			loadTask.cancel(true);
		}
		loadTask = new LoadCoursesTask(this, date).execute();
	}
	
	private void bindClickListeners() {
		leftArrow.setOnClickListener(new LeftArrowClickListener(this));
		rightArrow.setOnClickListener(new RightArrowClickListener(this));
		todayText.setOnClickListener(new TodayClickListener(this));
	}
	
	/**
	 * 加载时间表
	 */
	private void loadTimetable() {
		new LoadTimetableTask(this).execute();
	}
	
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		if (refreshView.isFooterShown()) {
			if (hasMore) {
				pageNumber++;
				loadCourses(null);
			}
		} else {
			String label = DateUtils.formatDateTime(App.getContext(), System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(label);
			pageNumber = 1;
			loadCourses(null);
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Every row opens the same course info screen; neither the position nor the id is passed
		// on.
		startActivity(new Intent(this, QyCourseInfoUI.class));
	}
	
	/**
	 * Parses a yyyy-MM-dd string and maps its day of week to the single character shown after 星期,
	 * with 日 for Sunday. If parsing fails the trace is printed and the calendar keeps the current
	 * time, so today's weekday comes back; the starting value of date is always replaced, since
	 * DAY_OF_WEEK matches one of the seven checks.
	 */
	public String getWeekdayName(String date) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c = Calendar.getInstance();
		try {
			c.setTime(sdf.parse(date));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		String result = date;
		result = c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY ? "日" : result;
		result = c.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY ? "一" : result;
		result = c.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY ? "二" : result;
		result = c.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY ? "三" : result;
		result = c.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY ? "四" : result;
		result = c.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY ? "五" : result;
		result = c.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY ? "六" : result;
		
		return result;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Radio a shows the schedule layout and reloads the timetable; radio b shows the course
		// layout and loads courses with a null date. Any other id changes nothing.
		switch(checkedId) {
		case R.id.a :
			myScheduleLayout.setVisibility(View.VISIBLE);
			myCourseLayout.setVisibility(View.GONE);
			tabMode = 1;
			loadTimetable();
			break;
		case R.id.b :
			myScheduleLayout.setVisibility(View.GONE);
			myCourseLayout.setVisibility(View.VISIBLE);
			tabMode = 2;
			loadCourses(null);
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.rili_add :
			// initViews is called before the listener is set and before the dialog is shown.
			CourseAddDialog dialog = new CourseAddDialog(this);
			dialog.setCanceledOnTouchOutside(true);
			dialog.initViews();
			dialog.setListener(new CourseAddListener(this));
			dialog.show();
			break;
		// Each picker here offers one option. CollegePickerDialog shows itself when built; it is
		// then given its selection, title and listener.
		case R.id.all : // 全部课程
			List<String[]> colleges = new ArrayList<String[]>();
			colleges.add(new String[] {
				"学习中的课程"
			});
			CollegePickerDialog dialog1 = new CollegePickerDialog(this, colleges);
			dialog1.setSelectedIndex(learningFilterType);
			dialog1.setTitle("课程类型");
			dialog1.setOnCollegeSelectedListener(new AllCourseTypeListener(this, colleges));
			break;
		case R.id.reason : // 我的全部课程
			List<String[]> myCourseTypes = new ArrayList<String[]>();
			myCourseTypes.add(new String[] {
				"我的全部课程"
			});
			CollegePickerDialog dialog2 = new CollegePickerDialog(this, myCourseTypes);
			dialog2.setSelectedIndex(myFilterType);
			dialog2.setTitle("课程类型");
			dialog2.setOnCollegeSelectedListener(new CourseTypeListener(this, myCourseTypes));
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Month keys are zero-padded: i = 8 gives k = 9 and key "09", while i = 9 gives "10".
		for (int i = 0; i < 12; i++) {
			int k = i + 1;
			String mm = k < 10 ? "0" + k : "" + k;
			monthlyDates.put(mm, new ArrayList<Integer>());
		}
		
		setContentView(R.layout.qy_ui_timetable);
		
		headerView = findViewById(R.id.view1);
		findViewById(R.id.btn_left).setOnClickListener(this);

		leftArrow  = (ImageView) findViewById(R.id.iv_left);
		rightArrow = (ImageView) findViewById(R.id.iv_right);
		tabRadioGroup = (RadioGroup) findViewById(R.id.kecheng_radiogroup);
		tabRadioGroup.setOnCheckedChangeListener(this);

		dateLayout = (LinearLayout) findViewById(R.id.xsdsds);
		
		calendarView = (MonthDateView) findViewById(R.id.monthDateView);
		
		dateText = (TextView) findViewById(R.id.date_text);
		weekText = (TextView) findViewById(R.id.week_text);
		todayText = (TextView) findViewById(R.id.tv_today);
		
		
		calendarView.setTextViews(dateText, weekText);
		
		fullDateText = (TextView) findViewById(R.id.nianyueri);
		specificDateText  = (TextView) findViewById(R.id.jutiriqi);
		weekdayText = (TextView) findViewById(R.id.xingqiji);
		
		myCourseLayout = (LinearLayout) findViewById(R.id.linearlayout_wdkc);
		myScheduleLayout = (LinearLayout) findViewById(R.id.linearlayout_wdkb);
		
		scheduleListView = (PullToRefreshListView) findViewById(R.id.listview_wdkb);
		scheduleListView.setOnItemClickListener(this);
		
		courseListView = (PullToRefreshListView) findViewById(R.id.listview_wdkc);
		
		findViewById(R.id.reason).setOnClickListener(this);
		findViewById(R.id.all).setOnClickListener(this);
		
		courseAdapter = new CourseAdapter(this);
		scheduleAdapter = new ScheduleAdapter(this);
		
		courseListView.setAdapter(courseAdapter);
		scheduleListView.setAdapter(scheduleAdapter);
		
		addButton = (Button) findViewById(R.id.rili_add);
		addButton.setOnClickListener(this);
		
		setupListViews();
		
		calendarView.setTextViews(dateText, weekText);
		
		// The day label is the bare day number from the calendar's selection.
		specificDateText.setText(calendarView.getSelectedDay() + "");
		// 月份补零，拼成 yyyy-MM-dd
		if (calendarView.getSelectedMonth() < 10) {
			// For month 3 this yields year + "-03-" + day; the day itself is written without
			// padding, and getWeekdayName parses this text right after.
			fullDateText.setText(calendarView.getSelectedYear() + "-0" + calendarView.getSelectedMonth() + "-" + calendarView.getSelectedDay());
		} else {
			fullDateText.setText(calendarView.getSelectedYear() + "-" + calendarView.getSelectedMonth() + "-" + calendarView.getSelectedDay());
		}
		
		// The weekday is read back from the text just written, so this must follow the
		// fullDateText update.
		String weekday = getWeekdayName(fullDateText.getText().toString());
		weekdayText.setText("星期" + weekday);
		
		//为"日历"添加监听器
		calendarView.setMonthChangeListener(new MonthChangeListener(this));
		
		bindClickListeners();
		// Matches the default tabMode of 1, so the timetable data loads at start without any radio
		// change.
		loadTimetable();
	}
}
