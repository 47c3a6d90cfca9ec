/*
 * Binds VolunteerRow entries into item_volunteer rows, with a title cell and six cells filled by
 * index from the row's arrays. It also collects the CHScrollView of each newly inflated row in
 * scrollViews.
 */
package com.norrilia.android.plam.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norrilia.android.gaokaoplam.R;
import com.norrilia.android.plam.model.VolunteerRow;
import com.norrilia.android.plam.view.CHScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 志愿表：每行为第几专业（第 7 行为是否服从调剂），横向为志愿 A 到 F；各行的滑动列由 scrollViews
 * 同步
 */
public class VolunteerTableAdapter extends AppBaseAdapter<VolunteerRow> {

	/**
	 * Cell i shows majors[i] or majorMixs[i], so both arrays need at least six entries.
	 */
	static final int[] CELLS = { R.id.major_a, R.id.major_b, R.id.major_c, R.id.major_d, R.id.major_e, R.id.major_f };

	public List<CHScrollView> scrollViews = new ArrayList<CHScrollView>();
	final PullToRefreshListView listView;

	public VolunteerTableAdapter(Context context, List<VolunteerRow> list, PullToRefreshListView listView) {
		super(context, list);
		this.listView = listView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflate(R.layout.item_volunteer, parent);
			scrollViews.add((CHScrollView) convertView.findViewById(R.id.item_chscroll_scroll));
		}
		VolunteerRow row = getItem(position);
		// Titles 1 to 6 label a major slot, e.g. 3 gives 专业3; any title above 6 makes the
		// adjustment row.
		boolean obeyRow = row.title > 6;
		((TextView) convertView.findViewById(R.id.title)).setText(obeyRow ? "服从调剂" : "专业" + row.title);
		for (int i = 0; i < CELLS.length; i++) {
			// In that row a cell shows 服从 only when its flag is "1"; any other value leaves it
			// blank.
			String text = obeyRow ? ("1".equals(row.majorMixs[i]) ? "服从" : "") : row.majors[i];
			((TextView) convertView.findViewById(CELLS[i])).setText(text);
		}
		return convertView;
	}
}
