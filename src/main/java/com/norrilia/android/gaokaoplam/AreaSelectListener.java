/*
 * Grid click listener for the area tab: it passes the clicked text, together with the page's area
 * list, to updateTab.
 */
package com.norrilia.android.gaokaoplam;

import com.norrilia.android.plam.view.GridListener;

/**
 * 地区标签选了一个地区：标签改为这个地区并重新加载
 */
class AreaSelectListener implements GridListener {

	private final BaseTablesUI ui;

	AreaSelectListener(BaseTablesUI ui) {
		this.ui = ui;
	}

	@Override
	public void onItemClick(int position, String text) {
		ui.updateTab(ui.areaList, text);
	}
}
