/*
 * Adapter that binds five plan fields into five text cells per row. Each newly inflated row hands
 * its horizontal scroll view to the screen so it can move with the header, and caches its cells as
 * the view tag.
 */
package com.norrilia.android.gaokaoplam;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrilia.android.plam.adapter.AppBaseAdapter;
import com.norrilia.android.plam.entity.SchoolDPlan;
import com.norrilia.android.plam.view.CHScrollView;

import java.util.List;

/**
 * 一所院校按专业的招生计划：专业名称、代码、计划数、科类和学费；每行与表头一起横向滚动
 */
public class SchoolDPlanAdapter extends AppBaseAdapter<SchoolDPlan> {

	final SchoolDPlanUI ui;
	final int layout;

	public SchoolDPlanAdapter(Context context, SchoolDPlanUI ui, List<SchoolDPlan> list, int layout) {
		super(context, list);
		this.ui = ui;
		this.layout = layout;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView[] cells;
		if (convertView == null) {
			convertView = inflate(layout, parent);
			// This runs only on inflation, so each scroll view is handed over once, not on every
			// recycle.
			ui.addScrollView((CHScrollView) convertView.findViewById(R.id.horizontalScrollView1_school_dplan));
			int[] ids = { R.id.zymc_school_dplan, R.id.zydm_school_dplan, R.id.jhs_school_dplan, R.id.klmc_school_dplan, R.id.xf_school_dplan };
			cells = new TextView[ids.length];
			for (int i = 0; i < ids.length; i++)
				cells[i] = (TextView) convertView.findViewById(ids[i]);
			convertView.setTag(cells);
		} else {
			// A recycled row gets its cells back from the tag set at inflation, avoiding five view
			// lookups.
			cells = (TextView[]) convertView.getTag();
		}
		SchoolDPlan plan = getItem(position);
		// values must keep the same order and length as ids above, since cell i shows values[i].
		String[] values = { plan.zymc, plan.zyzsdm, plan.zyjhs, plan.klmc, plan.zyxf };
		for (int i = 0; i < cells.length; i++)
			cells[i].setText(values[i]);
		return convertView;
	}
}
