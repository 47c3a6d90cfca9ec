/*
 * Adapter over the timetable screen's filteredCourses, read again on each call, so rows show
 * whatever that list holds when the list view asks.
 */
package com.norrilia.android.gaokaoplam;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrilia.android.plam.model.CourseItem;

/**
 * 课程行：名称、日期和时间、老师
 */
public class ScheduleAdapter extends BaseAdapter {

	final QyTimetableUI ui;

	public ScheduleAdapter(QyTimetableUI ui) {
		this.ui = ui;
	}

	@Override
	public int getCount() {
		return ui.filteredCourses.size();
	}

	@Override
	public Object getItem(int position) {
		return ui.filteredCourses.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null)
			view = LayoutInflater.from(ui).inflate(R.layout.item_course, parent, false);
		CourseItem item = ui.filteredCourses.get(position);
		((TextView) view.findViewById(R.id.name)).setText(item.name);
		((TextView) view.findViewById(R.id.time)).setText(item.date + " " + item.time);
		((TextView) view.findViewById(R.id.teacher)).setText(item.teacher);
		return view;
	}
}
