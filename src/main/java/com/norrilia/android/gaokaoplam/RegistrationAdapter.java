/*
 * Adapter reading rows straight from the registration screen's items list, so changes to that list
 * must happen on the UI thread and be followed by notifyDataSetChanged.
 */
package com.norrilia.android.gaokaoplam;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrilia.android.plam.bean.RegistrationItem;

/**
 * 青豆记录行：说明、时间和得到的青豆
 */
public class RegistrationAdapter extends BaseAdapter {

	final QyRegistrationUI ui;

	public RegistrationAdapter(QyRegistrationUI ui) {
		this.ui = ui;
	}

	@Override
	public int getCount() {
		return ui.items.size();
	}

	@Override
	public Object getItem(int position) {
		return ui.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// A recycled row is reused without inflating again; all three text fields are set below,
		// so no old text remains.
		if (view == null)
			view = LayoutInflater.from(ui).inflate(R.layout.item_registration, parent, false);
		// position comes from the list view and stays below getCount, the size of items.
		RegistrationItem item = ui.items.get(position);
		((TextView) view.findViewById(R.id.name)).setText(item.title);
		((TextView) view.findViewById(R.id.time)).setText(item.time);
		((TextView) view.findViewById(R.id.count)).setText("+" + item.dou);
		// The dou value is shown with a leading plus: a dou of 5 reads "+5".
		return view;
	}
}
