/*
 * Receives the subject picked in the picker dialog, stores its position in subjectIndex and shows
 * the first string of the matching entry.
 */
package com.norrilia.android.gaokaoplam;

import android.widget.TextView;

import com.norrilia.android.gaokaoplam.dialog.CollegePickerDialog;

import java.util.List;

/**
 * 测录取的科目选择：显示选中的科目并记下其位置
 */
public class SubjectSelectListener implements CollegePickerDialog.OnCollegeSelectedListener {

	final QyWriteUI ui;
	final List<String[]> subjects;

	public SubjectSelectListener(QyWriteUI ui, List<String[]> subjects) {
		this.ui = ui;
		this.subjects = subjects;
	}

	@Override
	public void onFeaturefilterSelected(String[] feature, int position) {
		// The position indexes both the dialog's items and this list, so both must hold the same
		// subjects in the same order.
		ui.subjectIndex = position;
		((TextView) ui.findViewById(R.id.kemu)).setText(subjects.get(position)[0]);
	}
}
