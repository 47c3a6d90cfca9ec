/*
 * Runs a new keyword search from page 1 when Enter is released in the search box.
 */
package com.norrilia.android.gaokaoplam;

import android.view.KeyEvent;
import android.view.View;

/**
 * 推荐专业的搜索框：按回车后以输入的关键字从第一页重新查询
 */
public class MajorKeyListener implements View.OnKeyListener {

	final QYMajorRecommndActivity ui;

	public MajorKeyListener(QYMajorRecommndActivity ui) {
		this.ui = ui;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_ENTER)
			return false;
		if (event.getAction() == KeyEvent.ACTION_UP) {
			ui.keyword = ui.inputEdit.getText().toString().trim();
			ui.page = 1;
			ui.loadList();
		}
		// Both the press and the release of Enter are consumed, but only the release searches, so
		// one key press runs one query.
		return true;
	}
}
