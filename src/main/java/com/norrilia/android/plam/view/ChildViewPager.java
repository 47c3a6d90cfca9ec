/*
 * ViewPager that stops its parent from intercepting on every touch it handles. It reports a tap
 * when a touch ends within 10 pixels of where it began on both axes.
 */
package com.norrilia.android.plam.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 概述：放在可滚动页面里的 ViewPager：自己处理横滑，轻点一下时通知 OnSingleTouchListener
 */
public class ChildViewPager extends ViewPager {

	public interface OnSingleTouchListener {
		void onSingleTouch();
	}

	private OnSingleTouchListener listener;
	private float downX, downY;

	public ChildViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnSingleTouchListener(OnSingleTouchListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		getParent().requestDisallowInterceptTouchEvent(true);
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
			downY = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_UP && Math.abs(event.getX() - downX) < 10
				&& Math.abs(event.getY() - downY) < 10 && listener != null) {
			listener.onSingleTouch();
		}
		return super.onTouchEvent(event);
	}
}
