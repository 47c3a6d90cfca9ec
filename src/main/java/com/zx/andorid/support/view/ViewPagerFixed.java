/*
 * A ViewPager whose two touch handlers catch any IllegalArgumentException raised by ViewPager's
 * own handling and print its stack trace.
 */
package com.zx.andorid.support.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ViewPagerFixed extends ViewPager {
	public ViewPagerFixed(Context context) {
		super(context);
	}

	public ViewPagerFixed(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		// After a caught exception the event counts as not intercepted, so the child views still
		// receive it.
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		try {
			return super.onTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		// After a caught exception the event is reported as not consumed.
		return false;
	}
}
