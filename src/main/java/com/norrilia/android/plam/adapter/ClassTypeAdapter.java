/*
 * Shows each class type's name in a simple one-line list row, reusing the row view when one is
 * given.
 */
package com.norrilia.android.plam.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrilia.android.plam.bean.ClassTypeItem;

import java.util.List;

/**
 * 课程类型列表
 */
public class ClassTypeAdapter extends AppBaseAdapter<ClassTypeItem> {

	public ClassTypeAdapter(Context context, List<ClassTypeItem> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The built-in row layout is itself a TextView, so it is cast directly below.
		if (convertView == null)
			convertView = inflate(android.R.layout.simple_list_item_1, parent);
		((TextView) convertView).setText(getItem(position).name);
		return convertView;
	}
}
