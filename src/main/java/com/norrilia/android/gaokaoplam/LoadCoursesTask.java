/*
 * Loads one page of courses for the timetable screen. The tab, page number and date are captured
 * at construction, so later changes on the screen do not affect this request. The background step
 * posts the user id, security key, date and page. The main-thread step fills the list and adapter
 * that belong to the captured tab.
 */
package com.norrilia.android.gaokaoplam;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.norrilia.android.plam.model.CourseItem;
import com.norrilia.android.plam.model.CourseListResult;
import com.wl.android.framework.app.App;
import com.wl.android.framework.http.KeyValuePair;
import com.wl.android.framework.util.HttpUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 取课程的一页：课程表一栏取所选日期（date 为空时取日历上选中的日期）的课程，我的课程一栏取全部课程
 */
public class LoadCoursesTask extends AsyncTask<Void, Void, CourseListResult> {

	final QyTimetableUI ui;
	final String date;
	final int tab;
	final int page;

	public LoadCoursesTask(QyTimetableUI ui, String date) {
		this.ui = ui;
		this.tab = ui.tabMode;
		this.page = ui.pageNumber;
		// A null date is replaced by the calendar's full date text only on tab 1; on other tabs it
		// stays null and is sent as an empty string.
		this.date = date != null || tab != 1 ? date : ui.fullDateText.getText().toString();
	}

	@Override
	protected CourseListResult doInBackground(Void... args) {
		List<KeyValuePair> params = new ArrayList<KeyValuePair>();
		params.add(new KeyValuePair("uid", App.getApp().getPreference("user.id")));
		params.add(new KeyValuePair("secKey", App.getApp().getPreference("user.secKey")));
		params.add(new KeyValuePair("date", date == null ? "" : date));
		params.add(new KeyValuePair("page", "" + page));
		try {
			return new Gson().fromJson(HttpUtil.fetch("https://api.service.example:9443/u/course/list", params), CourseListResult.class);
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(CourseListResult result) {
		ui.scheduleListView.onRefreshComplete();
		if (result == null || result.list == null)
			return;
		List<CourseItem> list = tab == 1 ? ui.filteredCourses : ui.courseList;
		// Page 1 starts the list fresh; later pages append to what is already there.
		if (page == 1)
			list.clear();
		list.addAll(result.list);
		// Compares the accumulated count with the server total: with 20 of 35 loaded, hasMore
		// stays true.
		ui.hasMore = list.size() < result.total;
		if (tab == 1) {
			// Only tab 1 changes the pull mode; once nothing remains, only pull-down refresh is
			// allowed.
			ui.scheduleListView.setMode(ui.hasMore ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
			ui.scheduleAdapter.notifyDataSetChanged();
		} else {
			ui.courseAdapter.notifyDataSetChanged();
		}
	}
}
