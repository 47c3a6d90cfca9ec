/*
 * Shows the activity's followed majors as rows. It reads ui.majors on every call instead of
 * keeping its own copy, so the activity must notify this adapter after it changes that list.
 */
package com.norrilia.android.gaokaoplam;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.norrilia.android.plam.model.AttentionItem;

/**
 * 关注的专业行
 */
public class MajorAttentionAdapter extends BaseAdapter {

	final QyAttentionUI ui;

	public MajorAttentionAdapter(QyAttentionUI ui) {
		this.ui = ui;
	}

	@Override
	public int getCount() {
		return ui.majors.size();
	}

	@Override
	public Object getItem(int position) {
		return ui.majors.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// A recycled row is reused when one is given; only a fresh row is inflated.
		if (view == null)
			view = LayoutInflater.from(ui).inflate(R.layout.item_attention, parent, false);
		AttentionItem item = ui.majors.get(position);
		((TextView) view.findViewById(R.id.name)).setText(item.name);
		((TextView) view.findViewById(R.id.info)).setText("学制：" + item.xz + "  学位：" + item.xw);
		// The icon is hidden on every row, recycled ones included, because these rows show no
		// picture.
		view.findViewById(R.id.icon).setVisibility(View.GONE);
		return view;
	}
}
