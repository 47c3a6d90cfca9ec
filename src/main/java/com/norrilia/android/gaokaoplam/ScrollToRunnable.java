/*
 * When run, scrolls the given CHScrollView to the x offset fixed at construction, with y always 0;
 * the screen argument is not stored.
 */
package com.norrilia.android.gaokaoplam;

import com.norrilia.android.plam.view.CHScrollView;

/**
 * 新的一行滚到其他行的位置
 */
public class ScrollToRunnable implements Runnable {

	final CHScrollView scrollView;
	final int scrollX;

	public ScrollToRunnable(SchoolDPlanUI ui, CHScrollView scrollView, int scrollX) {
		this.scrollView = scrollView;
		this.scrollX = scrollX;
	}

	@Override
	public void run() {
		scrollView.scrollTo(scrollX, 0);
	}
}
