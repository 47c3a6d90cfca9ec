/*
 * Stand-in for the Android-PullToRefresh library: an ExpandableListView that refreshes on pull (see
 * PullToRefreshBase). Its adapter goes on the refreshable view, as with the library. Its id is the
 * layout's own, so findViewById finds this wrapper.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

public class PullToRefreshExpandableListView extends PullToRefreshAdapterViewBase<ExpandableListView> {

	public PullToRefreshExpandableListView(Context context) {
		this(context, null);
	}

	public PullToRefreshExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ExpandableListView createRefreshableView(Context context, AttributeSet attrs) {
		// Ignores attrs; the library passes them to the list.
		return new ExpandableListView(context);
	}
}
