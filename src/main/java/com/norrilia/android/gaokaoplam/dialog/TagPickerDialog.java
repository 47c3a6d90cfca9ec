/*
 * Builds a picker from expert tags, each item as name then id, so rows show names; it checks the
 * selected index and on a pick sends what to the handler with the position as arg1.
 */
package com.norrilia.android.gaokaoplam.dialog;

import android.content.Context;
import android.os.Handler;

import com.norrilia.android.plam.bean.ExpertTag;

import java.util.ArrayList;
import java.util.List;

/**
 * 选一个标签：选中时把 what（arg1 为位置）发给 handler
 */
public class TagPickerDialog {

	public static CollegePickerDialog show(Context context, List<ExpertTag> tags, final Handler handler, final int what, int selected) {
		List<String[]> items = new ArrayList<String[]>();
		// The name goes first because the dialog labels rows with the first string.
		for (ExpertTag tag : tags)
			items.add(new String[] { tag.name, tag.id });
		CollegePickerDialog dialog = new CollegePickerDialog(context, items);
		dialog.setSelectedIndex(selected);
		dialog.setOnCollegeSelectedListener(new CollegePickerDialog.OnCollegeSelectedListener() {
			@Override
			public void onFeaturefilterSelected(String[] feature, int position) {
				handler.obtainMessage(what, position, 0).sendToTarget();
			}
		});
		return dialog;
	}
}
