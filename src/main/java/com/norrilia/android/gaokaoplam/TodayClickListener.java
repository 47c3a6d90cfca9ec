/*
 * Moves the timetable's calendar view back to today when clicked.
 */
package com.norrilia.android.gaokaoplam;

import android.view.View;

/**
 * 日历：回到今天
 */
public class TodayClickListener implements View.OnClickListener {

	final QyTimetableUI ui;

	public TodayClickListener(QyTimetableUI ui) {
		this.ui = ui;
	}

	@Override
	public void onClick(View v) {
		ui.calendarView.setTodayToView();
	}
}
