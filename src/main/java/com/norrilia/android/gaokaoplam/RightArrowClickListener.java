/*
 * Click listener that only calls onRightClick on the timetable screen's calendar view; it keeps no
 * state of its own.
 */
package com.norrilia.android.gaokaoplam;

import android.view.View;

/**
 * 日历：下个月
 */
public class RightArrowClickListener implements View.OnClickListener {

	final QyTimetableUI ui;

	public RightArrowClickListener(QyTimetableUI ui) {
		this.ui = ui;
	}

	@Override
	public void onClick(View v) {
		ui.calendarView.onRightClick();
	}
}
