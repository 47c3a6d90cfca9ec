package com.norrilia.android.plam.listener;

import android.widget.HorizontalScrollView;

/**
 * Forwards a table's touches to its header scroll view: the same listener as
 * ListViewAndHeadViewTouchListener, under the name older screens use.
 */
public class ScrollTouchListener extends ListViewAndHeadViewTouchListener {

	/**
	 * Passes the scroll view straight to the parent listener and adds no behaviour.
	 */
	public ScrollTouchListener(HorizontalScrollView scrollView) {
		super(scrollView);
	}
}
