/*
 * A single-choice list dialog built from string arrays, showing the first string of each and
 * opening itself in the constructor. setSelectedIndex checks a row; a tap calls the selection
 * listener with the whole array and its position, then the plain item listener, then dismisses.
 * Listeners set after construction still work because they are read only when a row is tapped.
 */
package com.norrilia.android.gaokaoplam.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.List;

/**
 * 单选列表对话框：创建即显示，每项显示其第一个字符串；选中一项后通知监听器并关闭
 */
public class CollegePickerDialog extends Dialog implements AdapterView.OnItemClickListener {

	/** 选中一项：该项的字符串和位置 */
	public interface OnCollegeSelectedListener {
		void onFeaturefilterSelected(String[] feature, int position);
	}

	final List<String[]> items;
	final ListView listView;
	OnCollegeSelectedListener listener;
	AdapterView.OnItemClickListener itemClickListener;

	public CollegePickerDialog(Context context, List<String[]> items) {
		super(context);
		this.items = items;
		// Each item needs at least one string; its first one becomes the row label.
		String[] names = new String[items.size()];
		for (int i = 0; i < names.length; i++)
			names[i] = items.get(i)[0];
		listView = new ListView(context);
		listView.setId(android.R.id.list);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_single_choice, names));
		listView.setOnItemClickListener(this);
		setContentView(listView);
		setCanceledOnTouchOutside(true);
		// Because show runs here, callers set listeners and the checked row on an already visible
		// dialog.
		show();
	}

	/** 标出当前选中的一项，-1 为不选 */
	public void setSelectedIndex(int index) {
		// Negative indices are ignored, so nothing is checked for them.
		if (index >= 0)
			listView.setItemChecked(index, true);
	}

	public void setOnCollegeSelectedListener(OnCollegeSelectedListener listener) {
		this.listener = listener;
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		this.itemClickListener = listener;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (listener != null)
			listener.onFeaturefilterSelected(items.get(position), position);
		if (itemClickListener != null)
			itemClickListener.onItemClick(parent, view, position, id);
		// Every tap dismisses, after both listeners have run.
		dismiss();
	}
}
