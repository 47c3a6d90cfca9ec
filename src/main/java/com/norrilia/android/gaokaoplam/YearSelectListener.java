/*
 * Passes a tapped year's text, with the screen's year list, to updateTab.
 */
package com.norrilia.android.gaokaoplam;

import com.norrilia.android.plam.view.GridListener;

/**
 * 年份标签选了一年：标签改为这一年并重新加载
 */
class YearSelectListener implements GridListener {

	private final BaseTablesUI ui;

	YearSelectListener(BaseTablesUI ui) {
		this.ui = ui;
	}

	@Override
	public void onItemClick(int position, String text) {
		ui.updateTab(ui.yearList, text);
	}
}
