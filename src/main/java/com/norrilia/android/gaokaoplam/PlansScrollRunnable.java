/*
 * Scrolls one row's horizontal view to the saved x offset, with y fixed at 0; the PlansUI argument
 * is not kept.
 */
package com.norrilia.android.gaokaoplam;

import com.norrilia.android.plam.view.CHScrollView;

/**
 * 新的一行滚到表格当前的横向位置
 */
class PlansScrollRunnable implements Runnable {

	private final CHScrollView scrollView;
	private final int scrollX;

	PlansScrollRunnable(PlansUI ui, CHScrollView scrollView, int scrollX) {
		this.scrollView = scrollView;
		this.scrollX = scrollX;
	}

	@Override
	public void run() {
		scrollView.scrollTo(scrollX, 0);
	}
}
