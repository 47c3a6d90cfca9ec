/*
 * Refreshes the school list when Enter is released in the search box.
 */
package com.norrilia.android.gaokaoplam;

import android.view.KeyEvent;
import android.view.View;

/**
 * 可填报院校的搜索框：按回车后以输入的关键字刷新列表
 */
public class SelectSchoolKeyListener implements View.OnKeyListener {

	final QYSimulationSelectSchoolActivity ui;

	public SelectSchoolKeyListener(QYSimulationSelectSchoolActivity ui) {
		this.ui = ui;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_ENTER)
			return false;
		// Enter is consumed on both key down and key up, but the refresh runs only on up, so one
		// press refreshes once.
		if (event.getAction() == KeyEvent.ACTION_UP)
			ui.onRefresh(ui.listView);
		return true;
	}
}
