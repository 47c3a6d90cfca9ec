/*
 * Reacts to a course-type choice. It stores the position as the filter, shows that type's first
 * string on the all button and reloads the courses.
 */
package com.norrilia.android.gaokaoplam;

import android.widget.TextView;

import com.norrilia.android.gaokaoplam.dialog.CollegePickerDialog;

import java.util.List;

/**
 * 选了课程类型：记下所选的一项，写在按钮上，重新取课程
 */
public class AllCourseTypeListener implements CollegePickerDialog.OnCollegeSelectedListener {

	final QyTimetableUI ui;
	final List<String[]> types;

	public AllCourseTypeListener(QyTimetableUI ui, List<String[]> types) {
		this.ui = ui;
		this.types = types;
	}

	@Override
	public void onFeaturefilterSelected(String[] feature, int position) {
		// position indexes into types, so it must lie within that list.
		ui.learningFilterType = position;
		((TextView) ui.findViewById(R.id.all)).setText(types.get(position)[0]);
		// Paging is reset to the first page before the reload.
		ui.pageNumber = 1;
		ui.loadCourses(null);
	}
}
