/*
 * Fills each plan row's six text views from the matching Plan fields. Recycled rows are reused,
 * and the adapter starts from an empty list.
 */
package com.norrilia.android.gaokaoplam;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrilia.android.plam.adapter.AppBaseAdapter;
import com.norrilia.android.plam.entity.Plan;

import java.util.ArrayList;

/**
 * 院校招生计划表（CopyOfPlansUI）：每行一个专业的名称、代号、批次、科类、计划人数和学制
 */
class PlanAdapter extends AppBaseAdapter<Plan> {

	/**
	 * Parallel to the values array in getView: position i of each must name the same column, or
	 * values land under the wrong heading.
	 */
	static final int[] IDS = { R.id.zymc, R.id.zydh, R.id.pcmc, R.id.klmc, R.id.jhrs, R.id.xznx };

	private final int layout;

	/**
	 * The ui argument is not stored.
	 */
	PlanAdapter(Context context, CopyOfPlansUI ui, int layout) {
		super(context, new ArrayList<Plan>());
		this.layout = layout;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = inflate(layout, parent);
		Plan plan = getItem(position);
		String[] values = { plan.zymc, plan.zydh, plan.pcmc, plan.klmc, plan.jhrs, plan.xznx };
		for (int i = 0; i < IDS.length; i++)
			((TextView) convertView.findViewById(IDS[i])).setText(values[i]);
		return convertView;
	}
}
