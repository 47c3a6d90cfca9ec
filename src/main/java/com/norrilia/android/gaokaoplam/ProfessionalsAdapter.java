/*
 * Fills each school-major row's five columns from a Major and reuses recycled rows. A row's
 * horizontal scroll view is registered with ProfessionalsUI only when the row is first inflated,
 * so each one is added once.
 */
package com.norrilia.android.gaokaoplam;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrilia.android.plam.adapter.AppBaseAdapter;
import com.norrilia.android.plam.entity.Major;
import com.norrilia.android.plam.view.CHScrollView;

import java.util.ArrayList;

/**
 * 一所院校的招生专业：专业名称、代码、科类、学制和学费；每行的横向滚动登记到 ProfessionalsUI，
 * 与表头一起滚动
 */
class ProfessionalsAdapter extends AppBaseAdapter<Major> {

	/**
	 * Parallel to values in getView: column i shows values[i], so the two arrays must change
	 * together.
	 */
	static final int[] IDS = { R.id.zymc, R.id.zydh, R.id.klmc, R.id.xznx, R.id.zyxf };

	private final ProfessionalsUI ui;

	ProfessionalsAdapter(Context context, ProfessionalsUI ui) {
		super(context, new ArrayList<Major>());
		this.ui = ui;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflate(R.layout.item_school_professional, parent);
			ui.addScrollView((CHScrollView) convertView.findViewById(R.id.item_chscroll_scroll));
		}
		Major major = getItem(position);
		String[] values = { major.zymc, major.zyzsdm, major.klmc, major.xznx, major.zyxf };
		for (int i = 0; i < IDS.length; i++)
			((TextView) convertView.findViewById(IDS[i])).setText(values[i]);
		return convertView;
	}
}
