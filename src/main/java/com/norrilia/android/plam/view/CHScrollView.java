/*
 * Keeps several horizontal scroll views in step. The view the user last touched registers itself
 * as the active one with a shared ScrollSyncListener or callback. Only that view forwards its
 * scroll changes, so the others can follow without echoing back. The listener comes from an
 * Activity context that implements ScrollSyncListener, or it can be set later.
 */
package com.norrilia.android.plam.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * 类/接口名称 : CHScrollView<br>
 * 功能说明 : 水平移动同步<br>
 * 
 */
public class CHScrollView extends HorizontalScrollView {
	ScrollSyncListener scrollListener;
	CHScrollViewCallBack callBack;

	public CHScrollView(Context context) {
		super(context);
		checkListener(context);
	}

	public CHScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		checkListener(context);
	}

	public CHScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		checkListener(context);
	}

	void checkListener(Context context) {
		if (context != null && context instanceof ScrollSyncListener)
			this.scrollListener = (ScrollSyncListener) context;
	}

	public void setScrollListener(ScrollSyncListener listener) {
		this.scrollListener = listener;
	}

	public void setCallBack(CHScrollViewCallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// Forwarding replaces the default handling; super runs only when this view is not the
		// active one.
		if (scrollListener != null && scrollListener.getScrollView() == this)
			scrollListener.onScrollChanged(l, t, oldl, oldt);
		else if (callBack != null && callBack.getHorizontalScrollView() == this)
			callBack.onScrollChanged(l, t, oldl, oldt);
		else
			super.onScrollChanged(l, t, oldl, oldt);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// A touch makes this view the scroll source before the scroll begins.
		if (scrollListener != null) {
			scrollListener.setScrollView(this);
		}
		if (callBack != null)
			callBack.setHorizontalScrollView(this);
		return super.onTouchEvent(ev);
	}

}
