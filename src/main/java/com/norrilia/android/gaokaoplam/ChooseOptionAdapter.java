/*
 * Shows ChooseUI's string options as plain text rows. The list lives on the activity, and each
 * call reads it directly.
 */
package com.norrilia.android.gaokaoplam;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * ChooseUI 的选项列表
 */
public class ChooseOptionAdapter extends BaseAdapter {

	final ChooseUI ui;

	public ChooseOptionAdapter(ChooseUI ui) {
		this.ui = ui;
	}

	@Override
	public int getCount() {
		return ui.items.size();
	}

	@Override
	public String getItem(int position) {
		return ui.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The choice layout's root is cast to TextView, so that layout must keep a TextView root.
		TextView view = (TextView) (convertView != null ? convertView
				: LayoutInflater.from(ui).inflate(R.layout.item_choice, parent, false));
		view.setText(getItem(position));
		return view;
	}
}
