/*
 * Grid adapter over plain strings; each cell is a bare TextView whose background shows whether its
 * text is in the selected list.
 */
package com.norrilia.android.plam.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrilia.android.gaokaoplam.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 专家的类型（标签），一格一个；selected 里的格子标为选中
 */
public class CollegeGridAdapter extends BaseAdapter {

	final Context context;
	final List<String> items;
	final List<String> selected;

	public CollegeGridAdapter(Context context, List<String> items, List<String> selected) {
		this.context = context;
		this.items = items;
		// A null selection becomes an empty list so contains below never runs on null.
		this.selected = selected == null ? new ArrayList<String>() : selected;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public String getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift when items change.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Cells are created in code with no layout, reusing the given view when present.
		TextView view = convertView == null ? new TextView(context) : (TextView) convertView;
		view.setText(items.get(position));
		// Selection is matched by string equality, so duplicate labels are marked together.
		view.setBackgroundResource(selected.contains(items.get(position)) ? R.drawable.qy_arc_di_white_bian_font : R.drawable.qy_di_white_bian_qian_font);
		return view;
	}
}
