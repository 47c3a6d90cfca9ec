/*
 * Stand-in for the Android-PullToRefresh library: the pull-to-refresh wrapper of an AdapterView
 * (see PullToRefreshBase), with its empty text.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.TextView;

public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase<T> {

	private TextView emptyView;
	private boolean showIndicator;

	public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	/** Whether the pull indicators show at the ends (this stand-in draws none). */
	public void setShowIndicator(boolean showIndicator) {
		this.showIndicator = showIndicator;
	}

	public final void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}

	/** The text shown in place of the list while its adapter is empty. */
	public final void setEmptyText(CharSequence text) {
		if (emptyView == null) {
			emptyView = new TextView(getContext());
			emptyView.setGravity(Gravity.CENTER);
			addView(emptyView, 1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
			getRefreshableView().setEmptyView(emptyView);
		}
		emptyView.setText(text);
	}

	@Override
	protected boolean isReadyForPull(boolean fromStart) {
		T list = getRefreshableView();
		int count = list.getAdapter() == null ? 0 : list.getAdapter().getCount();
		if (count == 0)
			return true;
		if (fromStart) {
			View first = list.getChildAt(0);
			return list.getFirstVisiblePosition() == 0 && (first == null || first.getTop() >= list.getPaddingTop());
		}
		View last = list.getChildAt(list.getChildCount() - 1);
		return list.getLastVisiblePosition() >= count - 1 && (last == null || last.getBottom() <= list.getHeight());
	}
}
