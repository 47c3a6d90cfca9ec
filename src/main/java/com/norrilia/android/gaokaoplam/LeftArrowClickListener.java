/*
 * Forwards the left-arrow click to the timetable screen's calendar view, which changes the month
 * itself.
 */
package com.norrilia.android.gaokaoplam;

import android.view.View;

/**
 * 日历：上个月
 */
public class LeftArrowClickListener implements View.OnClickListener {

	final QyTimetableUI ui;

	public LeftArrowClickListener(QyTimetableUI ui) {
		this.ui = ui;
	}

	@Override
	public void onClick(View v) {
		ui.calendarView.onLeftClick();
	}
}
