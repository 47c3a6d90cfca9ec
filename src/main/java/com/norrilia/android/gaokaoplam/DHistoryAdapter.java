/*
 * Binds admission-history rows into one recycled layout that holds eight text cells and four
 * divider lines. Two flags set by the screen decide how many cells are filled, and each setter
 * redraws the list at once. When a row view is first inflated, its horizontal scroll view is
 * handed to the screen so it can scroll with the header. Recycled views are not registered again.
 */
package com.norrilia.android.gaokaoplam;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrilia.android.plam.adapter.AppBaseAdapter;
import com.norrilia.android.plam.entity.DHistory;
import com.norrilia.android.plam.view.CHScrollView;

import java.util.ArrayList;

/**
 * 历年录取列表。通用查询每行是高校、省份、科类、批次；按院校的高级查询再加年份和三个数值
 * （线差、位次、分数）；按专业的高级查询是专业、所属高校、省份、批次、年份和两个数值。
 * 给了 DHistoryUI 时，每行的横向滚动登记到它，与表头一起滚动。
 */
public class DHistoryAdapter extends AppBaseAdapter<DHistory> {

	static final int[] IDS = { R.id.zymc, R.id.pcmc, R.id.klmc, R.id.zydh, R.id.year, R.id.p1, R.id.p2, R.id.p3 };
	static final int[] LINES = { R.id.line0, R.id.line1, R.id.line2, R.id.line3 };

	final DHistoryUI ui;
	final int layout;
	boolean advanced = false;
	int tabIndex = 0;

	public DHistoryAdapter(Context context, DHistoryUI ui, int layout) {
		super(context, new ArrayList<DHistory>());
		this.ui = ui;
		this.layout = layout;
	}

	public void setAdvanced(boolean advanced) {
		this.advanced = advanced;
		notifyDataSetChanged();
	}

	public void setTabIndex(int tabIndex) {
		this.tabIndex = tabIndex;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflate(layout, parent);
			if (ui != null)
				ui.addScrollView((CHScrollView) convertView.findViewById(R.id.item_chscroll_scroll));
		}
		DHistory item = getItem(position);
		// Plain mode gives 4 values, tab 1 of advanced mode gives 7, and any other tab gives 8.
		// Cells past the count are hidden, so one layout serves all three shapes.
		String[] values = !advanced ? new String[] { item.yxmc, item.location, item.kl, item.zypcmc }
				: tabIndex == 1 ? new String[] { item.zymc, item.yxmc, item.location, item.zypcmc, item.year, item.p1, item.p2 }
				: new String[] { item.yxmc, item.location, item.kl, item.zypcmc, item.year, item.p1, item.p2, item.p3 };
		for (int i = 0; i < IDS.length; i++) {
			TextView cell = (TextView) convertView.findViewById(IDS[i]);
			cell.setVisibility(i < values.length ? View.VISIBLE : View.GONE);
			if (i < values.length)
				cell.setText(values[i]);
		}
		for (int i = 0; i < LINES.length; i++)
			convertView.findViewById(LINES[i]).setVisibility(i < values.length - 4 ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
