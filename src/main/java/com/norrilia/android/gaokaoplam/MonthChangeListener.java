/*
 * Updates the date and weekday labels when the calendar selection changes. When the year differs
 * from the marked one, it reloads that year. Otherwise it reuses the marks held for the shown
 * month and, in tab mode 1, reloads courses from page 1.
 */
package com.norrilia.android.gaokaoplam;

import com.dsw.datepicker.MonthDateView;

/**
 * 日历上选中的日期或月份变了：写出新的日期和星期，标出该月有课的日子（换了年份时重取那一年的），取那天的课程
 */
public class MonthChangeListener implements MonthDateView.DateClick {

	final QyTimetableUI ui;

	public MonthChangeListener(QyTimetableUI ui) {
		this.ui = ui;
	}

	@Override
	public void onClickOnDate() {
		MonthDateView calendar = ui.calendarView;
		int month = calendar.getSelectedMonth();
		ui.specificDateText.setText(calendar.getSelectedDay() + "");
		// The month is zero-padded and the day is not: month 3 gives "-03" and month 11 gives
		// "-11".
		ui.fullDateText.setText(calendar.getSelectedYear() + (month < 10 ? "-0" : "-") + month + "-" + calendar.getSelectedDay());
		ui.weekdayText.setText("星期" + ui.getWeekdayName(ui.fullDateText.getText().toString()));
		if (calendar.getSelectedYear() != ui.markedYear) {
			// 换了年份：取那一年有课的日子标出，再取课程
			ui.pageNumber = 1;
			new LoadTimetableTask(ui).execute();
			return;
		}
		int shown = ui.calendarView.getSelectedMonth();
		// monthlyDates is keyed by the two-digit month, such as "03", which matches the padding
		// used above.
		ui.calendarView.setDaysHasThingList(ui.monthlyDates.get((shown < 10 ? "0" : "") + shown));
		if (ui.tabMode == 1) {
			ui.pageNumber = 1;
			ui.loadCourses(null);
		}
	}
}
