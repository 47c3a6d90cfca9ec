/*
 * Adapter that shows chat items as checkable rows by name. setCheckedId stores one id and redraws
 * the list, so only rows whose id equals it are checked.
 */
package com.norrilia.android.gaokaoplam;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.norrilia.android.plam.adapter.AppBaseAdapter;
import com.norrilia.android.plam.bean.ChatItem;

import java.util.List;

/**
 * 选择列表：每项显示名称，当前选中的一项（checkedId）打勾
 */
public class ChoiceAdapter extends AppBaseAdapter<ChatItem> {

	String checkedId;

	public ChoiceAdapter(Context context, DChooseUI ui, List<ChatItem> items) {
		super(context, items);
	}

	public void setCheckedId(String checkedId) {
		this.checkedId = checkedId;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused as they are, so both the text and the check state are reset
		// below.
		CheckedTextView view = (CheckedTextView) (convertView != null ? convertView : inflate(R.layout.item_choice, parent));
		ChatItem item = getItem(position);
		view.setText(item.name);
		// A row with a null id is never checked, and a null checkedId checks no row.
		view.setChecked(item.id != null && item.id.equals(checkedId));
		return view;
	}
}
