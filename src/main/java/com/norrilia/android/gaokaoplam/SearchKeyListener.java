/*
 * Key listener that consumes both Enter down and Enter up but searches only on up, so one press
 * runs one search; other keys pass through.
 */
package com.norrilia.android.gaokaoplam;

import android.view.KeyEvent;
import android.view.View;

/**
 * 推荐院校的搜索框：按回车后以输入的关键字从第一页重新查询
 */
public class SearchKeyListener implements View.OnKeyListener {

	final QYCollengeRecommendActivity ui;

	public SearchKeyListener(QYCollengeRecommendActivity ui) {
		this.ui = ui;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_ENTER)
			return false;
		if (event.getAction() == KeyEvent.ACTION_UP) {
			ui.keyword = ui.keywordInput.getText().toString().trim();
			ui.currentPage = 1;
			// The keyword and page 1 are set before the request, which reads them from the
			// activity.
			ui.requestColleges();
		}
		return true;
	}
}
