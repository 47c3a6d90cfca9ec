/*
 * Binds enrollment-plan rows with a view holder. On first inflation the seven cells are looked up
 * once and cached in the view's tag, and the row's scroll view is registered with the screen.
 * Recycled views reuse the cached cells. The screen's schoolMode flag decides both the values
 * written and which cells and divider lines show.
 */
package com.norrilia.android.gaokaoplam;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrilia.android.plam.adapter.AppBaseAdapter;
import com.norrilia.android.plam.entity.DPlan;
import com.norrilia.android.plam.view.CHScrollView;

import java.util.ArrayList;

/**
 * 招生计划列表：按院校时每行是院校代码、批次、科类和两年的计划数，按专业时是所属院校、批次、
 * 专业代码、计划数和科类；每行的横向滚动登记到 DPlanUI，与表头一起滚动
 */
public class DPlanAdapter extends AppBaseAdapter<DPlan> {

	final DPlanUI ui;
	final int layout;

	public DPlanAdapter(Context context, DPlanUI ui, int layout) {
		super(context, new ArrayList<DPlan>());
		this.ui = ui;
		this.layout = layout;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView[] cells;
		if (convertView == null) {
			convertView = inflate(layout, parent);
			ui.registerScrollView((CHScrollView) convertView.findViewById(R.id.horizontalScrollView1_dplan));
			int[] ids = { R.id.zymc_dplan, R.id.ssyx_dplan, R.id.dm_dplan, R.id.pc_dplan, R.id.kl_dplan, R.id.jh_dplan, R.id.jh_dplan2 };
			cells = new TextView[ids.length];
			for (int i = 0; i < ids.length; i++)
				cells[i] = (TextView) convertView.findViewById(ids[i]);
			convertView.setTag(cells);
		} else {
			cells = (TextView[]) convertView.getTag();
		}
		DPlan plan = getItem(position);
		// Both arrays have seven entries in cell order, so the loop can index them by position. An
		// empty string fills the cell that the current mode hides.
		String[] values = ui.schoolMode
				? new String[] { plan.name, "", plan.xxzsdm, plan.tname, plan.klmc, plan.zyjhs1, plan.zyjhs2 }
				: new String[] { plan.zymc, plan.name, plan.tname, plan.zyzsdm, plan.zyjhs, plan.klmc, "" };
		for (int i = 0; i < cells.length; i++)
			cells[i].setText(values[i]);
		// In school mode, cell 1 and line0 are hidden and the second plan column with its divider
		// is shown. In the other mode the reverse holds.
		int school = ui.schoolMode ? View.VISIBLE : View.GONE;
		cells[1].setVisibility(ui.schoolMode ? View.GONE : View.VISIBLE);
		convertView.findViewById(R.id.line0).setVisibility(cells[1].getVisibility());
		convertView.findViewById(R.id.jh_line2).setVisibility(school);
		cells[6].setVisibility(school);
		return convertView;
	}
}
