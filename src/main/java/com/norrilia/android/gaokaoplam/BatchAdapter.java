/*
 * Lists the batches held by the volunteer table page. Each row shows the batch name, the cutoff
 * line for the user's subject, and a check when the row's index equals the page's selectedIndex.
 */
package com.norrilia.android.gaokaoplam;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.norrilia.android.plam.model.AppConfig;
import com.norrilia.android.plam.model.BatchItem;

/**
 * 批次列表：批次名称、所选科目的批次线，勾选用户选定的一项
 */
public class BatchAdapter extends BaseAdapter {

	final QyZhiYuanTableUI ui;

	public BatchAdapter(QyZhiYuanTableUI ui) {
		this.ui = ui;
	}

	@Override
	public int getCount() {
		return ui.batches.size();
	}

	@Override
	public BatchItem getItem(int position) {
		return ui.batches.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled, so every field below is reset, including an empty text when there is
		// no line.
		if (convertView == null)
			convertView = ui.getLayoutInflater().inflate(R.layout.item_batch, parent, false);
		BatchItem item = getItem(position);
		((TextView) convertView.findViewById(R.id.batch_name)).setText(item.name);
		// A subject equal to 文科 uses wkpoint, and any other subject, including null, uses lkpoint.
		// Calling equals on the literal keeps a null subject from throwing.
		String line = "文科".equals(AppConfig.subject) ? item.wkpoint : item.lkpoint;
		((TextView) convertView.findViewById(R.id.batch_line)).setText(line == null ? "" : "批次线：" + line);
		((CheckBox) convertView.findViewById(R.id.batch_check)).setChecked(position == ui.selectedIndex);
		return convertView;
	}
}
