/*
 * Binds schools to rows with a fixed name and a scrolling part holding code, location, times and
 * point. Each newly inflated row's scroll view is added to scrollViews so the rows can be scrolled
 * together.
 */
package com.norrilia.android.plam.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrilia.android.gaokaoplam.R;
import com.norrilia.android.plam.entity.School;
import com.norrilia.android.plam.view.CHScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐院校表：院校名称，可横向滑动的代码、地区、批次和分数线；各行的滑动列由 scrollViews 同步
 */
public class CollegeAdapter extends AppBaseAdapter<School> {

	/**
	 * Grows by one per inflated row, not per bind, since recycled rows are already listed; nothing
	 * here clears it.
	 */
	public List<CHScrollView> scrollViews = new ArrayList<CHScrollView>();

	public CollegeAdapter(Context context, List<School> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflate(R.layout.item_college, parent);
			scrollViews.add((CHScrollView) convertView.findViewById(R.id.item_chscroll_scroll));
		}
		// The school's id fills the code column.
		School school = getItem(position);
		((TextView) convertView.findViewById(R.id.name)).setText(school.name);
		((TextView) convertView.findViewById(R.id.code)).setText(school.id);
		((TextView) convertView.findViewById(R.id.location)).setText(school.location);
		((TextView) convertView.findViewById(R.id.times)).setText(school.times);
		((TextView) convertView.findViewById(R.id.point)).setText(school.point);
		return convertView;
	}
}
