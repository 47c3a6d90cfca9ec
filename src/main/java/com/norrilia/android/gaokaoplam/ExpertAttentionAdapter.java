/*
 * Binds the host screen's experts list to rows, each showing the expert's name, an empty info line
 * and the picture the image loader fetches from the item's pic address. Count and items are read
 * from ui.experts on every call, so the screen must call notifyDataSetChanged after it changes
 * that list.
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
 * 关注的专家行
 */
public class ExpertAttentionAdapter extends BaseAdapter {

	final QyAttentionUI ui;

	public ExpertAttentionAdapter(QyAttentionUI ui) {
		this.ui = ui;
	}

	@Override
	public int getCount() {
		return ui.experts.size();
	}

	@Override
	public Object getItem(int position) {
		return ui.experts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// A recycled row is reused when the list passes one in; inflating with attachToRoot false
		// leaves adding the row to the ListView.
		if (view == null)
			view = LayoutInflater.from(ui).inflate(R.layout.item_attention, parent, false);
		AttentionItem item = ui.experts.get(position);
		((TextView) view.findViewById(R.id.name)).setText(item.name);
		((TextView) view.findViewById(R.id.info)).setText("");
		ImageLoader.getInstance().displayImage(item.pic, (ImageView) view.findViewById(R.id.icon));
		return view;
	}
}
