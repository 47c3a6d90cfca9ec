package com.norrilia.android.plam.view;

/**
 * 选项表格（GridAdapter、ViewGList）中点了第 position 项，文字为 text
 */
public interface GridListener {

	/**
	 * position is the index in the option list shown.
	 */
	void onItemClick(int position, String text);
}
