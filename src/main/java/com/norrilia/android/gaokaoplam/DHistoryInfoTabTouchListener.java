/*
 * When the finger lifts over a tab, it asks the screen to select that tab by view id. It returns
 * false, so the touch still reaches the view's normal click handling.
 */
package com.norrilia.android.gaokaoplam;

import android.view.MotionEvent;
import android.view.View;

/**
 * 点到一个标签时先把它设为选中的样式，再由 RadioGroup 切换页面
 */
public class DHistoryInfoTabTouchListener implements View.OnTouchListener {

	final DHistoryInfoUI ui;

	public DHistoryInfoTabTouchListener(DHistoryInfoUI ui) {
		this.ui = ui;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP)
			ui.selectTabById(v.getId());
		return false;
	}
}
