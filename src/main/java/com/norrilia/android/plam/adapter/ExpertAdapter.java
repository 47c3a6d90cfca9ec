/*
 * Shows a list of College entries as item_expert rows, reusing recycled rows and loading each head
 * picture asynchronously through the shared ImageLoader. The list passed in is held by reference,
 * so changes to it show after notifyDataSetChanged.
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
import com.norrilia.android.plam.bean.College;
import com.norrilia.android.plam.util.BitmapUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 专家列表：头像、名字、所在地和类型
 */
public class ExpertAdapter extends BaseAdapter {

	final LayoutInflater inflater;
	final List<College> experts;

	public ExpertAdapter(Context context, List<College> experts) {
		this.inflater = LayoutInflater.from(context);
		this.experts = experts;
	}

	@Override
	public int getCount() {
		return experts.size();
	}

	@Override
	public College getItem(int position) {
		return experts.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just its position, so ids do not follow an entry when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView : inflater.inflate(R.layout.item_expert, parent, false);
		College expert = experts.get(position);
		// Display options are built again by BitmapUtil.createOptions(360) on every bind.
		ImageLoader.getInstance().displayImage(expert.headpic, (ImageView) row.findViewById(R.id.expert_head), BitmapUtil.createOptions(360));
		((TextView) row.findViewById(R.id.expert_name)).setText(expert.name);
		((TextView) row.findViewById(R.id.expert_location)).setText(expert.location);
		((TextView) row.findViewById(R.id.expert_type)).setText(expert.type == null ? "" : expert.type.replace(",", " "));
		return row;
	}
}
