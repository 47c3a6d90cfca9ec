/*
 * Reads the screen's examItems list directly, so the screen must call notifyDataSetChanged after
 * changing that list. Every row uses one layout: the title is hidden for date rows, and the time
 * view always shows beginTime.
 */
package com.norrilia.android.gaokaoplam;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrilia.android.plam.model.ExamItem;

/**
 * 高考季列表：日期行只显示日期，帖子显示标题和时间
 */
class ExaminationAdapter extends BaseAdapter {

	final QyExaminationUI ui;

	ExaminationAdapter(QyExaminationUI ui) {
		this.ui = ui;
	}

	@Override
	public int getCount() {
		return ui.examItems.size();
	}

	@Override
	public ExamItem getItem(int position) {
		return ui.examItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids do not stay fixed when items are inserted or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null)
			view = LayoutInflater.from(ui).inflate(R.layout.qy_item_exam, parent, false);
		ExamItem item = getItem(position);
		TextView title = (TextView) view.findViewById(R.id.title);
		title.setVisibility(item.isDate ? View.GONE : View.VISIBLE);
		title.setText(item.title);
		((TextView) view.findViewById(R.id.time)).setText(item.beginTime);
		return view;
	}
}
