/*
 * A ShowHideable, GridListener panel for ExpandTabView holding one ListView fed by a GridAdapter.
 * The adapter reports clicks back to this class, which looks up the value at the same position and
 * passes both on to the OnSelectListener.
 */
package com.norrilia.android.plam.view;

import android.content.Context;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.norrilia.android.plam.adapter.GridAdapter;

/**
 * 标签栏下展开的一列选项（文字 titles，值 values）：选中一项时 OnSelectListener 收到它的值和文字
 */
public class ViewList extends RelativeLayout implements ShowHideable, GridListener {

	/** 选中一项时收到它的值和文字 */
	public interface OnSelectListener {
		void getValue(String value, String showText);
	}

	/**
	 * Indexed by the adapter's click position, so it must be at least as long as titles.
	 */
	private final String[] values;
	private final ListView listView;
	private OnSelectListener onSelectListener;

	public ViewList(Context context, String[] titles, String[] values) {
		super(context);
		this.values = values;
		listView = new ListView(context);
		GridAdapter adapter = new GridAdapter(context, titles, 0xffd9553c, 0xff666666);
		// Clicks come back through onItemClick below, which is how the list's position turns into
		// a value.
		adapter.setGridListener(this);
		listView.setAdapter(adapter);
		addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		this.onSelectListener = onSelectListener;
	}

	@Override
	public void onItemClick(int position, String text) {
		// With no listener set, a click only goes as far as the adapter.
		if (onSelectListener != null)
			onSelectListener.getValue(values[position], text);
	}

	/**
	 * Nothing to do when shown or hidden; these exist only to satisfy ShowHideable.
	 */
	@Override
	public void onShow() {
	}

	@Override
	public void onHide() {
	}
}
