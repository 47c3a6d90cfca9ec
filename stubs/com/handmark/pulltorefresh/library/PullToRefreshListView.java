/*
 * Stand-in for the Android-PullToRefresh library: a ListView that refreshes on pull (see
 * PullToRefreshBase), with a header row as the library's. Its id is the layout's own, so
 * findViewById finds this wrapper.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

	public PullToRefreshListView(Context context) {
		this(context, null);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Ignores attrs, which the library passes to its list.
	 */
	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		// Like the library, the list holds a header row (the library's loading layout), so item
		// positions are one ahead of the adapter's.
		ListView list = new ListView(context);
		list.addHeaderView(new View(context), null, false);
		return list;
	}
}
