/*
 * Adapter reading rows from the rules screen's rules list, which RollLoadTask fills after its
 * fetch succeeds.
 */
package com.norrilia.android.gaokaoplam;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrilia.android.plam.bean.RollItem;

/**
 * 签到规则行：标题和内容
 */
public class RollAdapter extends BaseAdapter {

	final QyRegistrationRollUI ui;

	public RollAdapter(QyRegistrationRollUI ui) {
		this.ui = ui;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can exist before loading; getItem and
		// getView are only reached once the count is above 0.
		return ui.rules == null ? 0 : ui.rules.size();
	}

	@Override
	public Object getItem(int position) {
		return ui.rules.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// A recycled row is reused as is; both text fields are set again below.
		if (view == null)
			view = LayoutInflater.from(ui).inflate(R.layout.item_roll, parent, false);
		RollItem item = ui.rules.get(position);
		((TextView) view.findViewById(R.id.name)).setText(item.title);
		((TextView) view.findViewById(R.id.content)).setText(item.content);
		return view;
	}
}
