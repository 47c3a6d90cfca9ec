/*
 * Shows SupportItem posts in the item_expert layout shared with the expert list, so the view ids
 * do not match the data. The title goes in the name view, the creation time in the location view
 * and the author name in the type view. Rows are recycled, and head pictures load through
 * ImageLoader.
 */
package com.norrilia.android.plam.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrilia.android.gaokaoplam.R;
import com.norrilia.android.plam.bean.SupportItem;
import com.norrilia.android.plam.util.BitmapUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 答疑的帖子：作者头像和名字、标题、时间
 */
public class SupportAdapter extends BaseAdapter {

	final LayoutInflater inflater;
	final List<SupportItem> items;

	public SupportAdapter(Context context, List<SupportItem> items) {
		this.inflater = LayoutInflater.from(context);
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public SupportItem getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView : inflater.inflate(R.layout.item_expert, parent, false);
		SupportItem item = items.get(position);
		// The picture is the author's, from uheadpic.
		ImageLoader.getInstance().displayImage(item.uheadpic, (ImageView) row.findViewById(R.id.expert_head), BitmapUtil.createOptions(360));
		((TextView) row.findViewById(R.id.expert_name)).setText(item.title);
		((TextView) row.findViewById(R.id.expert_location)).setText(item.createTime);
		((TextView) row.findViewById(R.id.expert_type)).setText(item.uname);
		return row;
	}
}
