/*
 * Binds MajorItem entries into item_major rows and collects each row's CHScrollView in
 * scrollViews. Text cells are written on every bind, while a scroll view is registered only when
 * its row is first inflated.
 */
package com.norrilia.android.plam.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrilia.android.gaokaoplam.R;
import com.norrilia.android.plam.model.MajorItem;
import com.norrilia.android.plam.view.CHScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 专业表：专业名称，可横向滑动的院校、代码、分数线、录取人数和选作第几专业；各行的滑动列由
 * scrollViews 同步
 */
public class MajorAdapter extends AppBaseAdapter<MajorItem> {

	/**
	 * Grows by one for each inflated row and is not cleared here, so it holds every row view the
	 * list has created.
	 */
	public List<CHScrollView> scrollViews = new ArrayList<CHScrollView>();

	public MajorAdapter(Context context, List<MajorItem> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflate(R.layout.item_major, parent);
			// Added only on inflate, so a recycled row is not registered twice.
			scrollViews.add((CHScrollView) convertView.findViewById(R.id.item_chscroll_scroll));
		}
		// A selectNumber above zero shows e.g. 专业2 for 2; zero or less leaves the cell empty.
		MajorItem major = getItem(position);
		((TextView) convertView.findViewById(R.id.zymc)).setText(major.zymc);
		((TextView) convertView.findViewById(R.id.yxmc)).setText(major.yxmc);
		((TextView) convertView.findViewById(R.id.zyzsdm)).setText(major.zyzsdm);
		((TextView) convertView.findViewById(R.id.point)).setText(major.point);
		((TextView) convertView.findViewById(R.id.lqrs)).setText(major.lqrs);
		((TextView) convertView.findViewById(R.id.select)).setText(major.selectNumber > 0 ? "专业" + major.selectNumber : "");
		return convertView;
	}
}
