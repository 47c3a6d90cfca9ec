/*
 * Fetches all course dates for the user and reads the reply as a raw JSON object whose list array
 * holds date strings. On the main thread it rebuilds the per-month day lists for the year shown in
 * the calendar. It then gives the shown month's days to the calendar and starts a course load for
 * the selected date.
 */
package com.norrilia.android.gaokaoplam;

import android.os.AsyncTask;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.wl.android.framework.app.App;
import com.wl.android.framework.http.KeyValuePair;
import com.wl.android.framework.util.HttpUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 取有课的日期（yyyy-MM-dd），按月记下日历所在年份的日子，标在日历上，再取选中日期的课程
 */
public class LoadTimetableTask extends AsyncTask<Void, Void, JsonObject> {

	final QyTimetableUI ui;

	public LoadTimetableTask(QyTimetableUI ui) {
		this.ui = ui;
	}

	@Override
	protected JsonObject doInBackground(Void... args) {
		List<KeyValuePair> params = new ArrayList<KeyValuePair>();
		params.add(new KeyValuePair("uid", App.getApp().getPreference("user.id")));
		params.add(new KeyValuePair("secKey", App.getApp().getPreference("user.secKey")));
		try {
			return JsonParser.parseString(HttpUtil.fetch("https://api.service.example:9443/u/course/timetable", params)).getAsJsonObject();
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(JsonObject result) {
		if (result == null || !result.has("list"))
			return;
		// Every month list is emptied first, so days from an earlier fetch or another year do not
		// linger.
		for (List<Integer> days : ui.monthlyDates.values())
			days.clear();
		ui.markedYear = ui.calendarView.getSelectedYear();
		String year = ui.markedYear + "-";
		for (JsonElement e : result.getAsJsonArray("list")) {
			String date = e.getAsString();
			if (date.startsWith(year))
				ui.monthlyDates.get(date.substring(5, 7)).add(Integer.parseInt(date.substring(8, 10)));
		}
		int shown = ui.calendarView.getSelectedMonth();
		// The month is zero-padded to match the keys: 3 becomes "03", while 11 stays "11".
		ui.calendarView.setDaysHasThingList(ui.monthlyDates.get((shown < 10 ? "0" : "") + shown));
		// Passing null lets LoadCoursesTask fall back to the calendar's selected date on the
		// timetable tab.
		ui.loadCourses(null);
	}
}
