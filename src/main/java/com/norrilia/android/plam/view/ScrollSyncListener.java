package com.norrilia.android.plam.view;

import android.widget.HorizontalScrollView;

/**
 * A screen whose table rows scroll sideways together: the CHScrollView the user touches becomes
 * its scroll view, and that view's scrolls are passed on to all the others.
 */
public interface ScrollSyncListener {

	/**
	 * Called with the active view's new and old scroll offsets.
	 */
	void onScrollChanged(int l, int t, int oldl, int oldt);

	HorizontalScrollView getScrollView();

	void setScrollView(HorizontalScrollView scrollView);
}
