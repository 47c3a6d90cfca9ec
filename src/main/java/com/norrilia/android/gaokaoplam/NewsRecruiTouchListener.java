/*
 * When the finger lifts, asks the activity to check the touched tab by its view id. Returning
 * false leaves the touch to the view's own handling.
 */
package com.norrilia.android.gaokaoplam;

import android.view.MotionEvent;
import android.view.View;

/**
 * 点一个分类标签：选中它（由 onCheckedChanged 切到它的页面）；返回 false，标签照常处理触摸
 */
class NewsRecruiTouchListener implements View.OnTouchListener {

	private final NewsRecruiUI ui;

	NewsRecruiTouchListener(NewsRecruiUI ui) {
		this.ui = ui;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP)
			ui.checkTab(v.getId());
		return false;
	}
}
