/*
 * Fills each school-plan row's seven columns from a Major and reuses recycled rows. When a row is
 * first inflated, its horizontal scroll view is handed to PlansUI.addScrollView.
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
 * 一所院校的招生计划：每行一个专业（名称、代码、批次、科类、计划数、学制、学费）；每行的横向
 * 滚动登记到 PlansUI，与表头一起滚动
 */
class PlansAdapter extends AppBaseAdapter<Major> {

	/**
	 * The order must match the values array in getView: column i shows values[i].
	 */
	static final int[] IDS = { R.id.zymc_dplan, R.id.dm_dplan, R.id.pc_dplan, R.id.kl_dplan, R.id.jh_dplan, R.id.xznx, R.id.zyxf };

	private final PlansUI ui;

	PlansAdapter(Context context, PlansUI ui) {
		super(context, new ArrayList<Major>());
		this.ui = ui;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflate(R.layout.item_school_plan, parent);
			// Registering only here, and not on every bind, means a reused row's scroll view is
			// not added a second time.
			ui.addScrollView((CHScrollView) convertView.findViewById(R.id.horizontalScrollView1_dplan));
		}
		Major major = getItem(position);
		String[] values = { major.zymc, major.zyzsdm, major.pcmc, major.klmc, major.zyjhs, major.xznx, major.zyxf };
		for (int i = 0; i < IDS.length; i++)
			((TextView) convertView.findViewById(IDS[i])).setText(values[i]);
		return convertView;
	}
}
