/*
 * Extends DHistoryAdapter, passing null as its second argument and setting advanced and tabIndex 1
 * after the parent constructor. Built with a HistorysUI, it registers each newly inflated row's
 * horizontal scroll view with that screen; built with a CopyOfHistorysUI, it registers nothing.
 */
package com.norrilia.android.gaokaoplam;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.norrilia.android.plam.view.CHScrollView;

/**
 * 一所院校各专业的历年录取：与 DHistoryAdapter 按专业的高级查询相同（专业、所属高校、省份、批次、
 * 年份、最低分、线差）；给了 HistorysUI 时，每行的横向滚动登记到它，与表头一起滚动
 */
public class HistoryAdapter extends DHistoryAdapter {

	final HistorysUI historys;

	public HistoryAdapter(Context context, HistorysUI ui, int layout) {
		super(context, null, layout);
		historys = ui;
		advanced = true;
		tabIndex = 1;
	}

	public HistoryAdapter(Context context, CopyOfHistorysUI ui, int layout) {
		super(context, null, layout);
		historys = null;
		advanced = true;
		tabIndex = 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Tested before super.getView replaces convertView; registering only new rows keeps
		// recycled rows from being added again.
		boolean created = convertView == null;
		convertView = super.getView(position, convertView, parent);
		if (created && historys != null)
			historys.addScrollView((CHScrollView) convertView.findViewById(R.id.item_chscroll_scroll));
		return convertView;
	}
}
