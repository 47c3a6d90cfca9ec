/*
 * Contract for a view that reports scroll offset changes and holds a linked HorizontalScrollView
 * through a getter and setter.
 */
package com.norrilia.android.plam.view;

import android.widget.HorizontalScrollView;

public interface CHScrollViewCallBack {
	public void onScrollChanged(int l, int t, int oldl, int oldt);

	public HorizontalScrollView getHorizontalScrollView();

	public void setHorizontalScrollView(HorizontalScrollView scrollView);

}
