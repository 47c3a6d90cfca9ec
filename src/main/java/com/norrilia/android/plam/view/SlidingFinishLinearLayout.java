/*
 * Detects a rightward swipe over the layout or a registered child and tells a
 * SlidingFinishListener once the finger lifts. onInterceptTouchEvent takes over a gesture only
 * when it turns clearly horizontal, so taps still reach children; onTouchEvent then measures the
 * swipe from the stored down point. setTouchView covers children that consume touches themselves,
 * using screen coordinates.
 */
package com.norrilia.android.plam.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 概述：向右滑过宽度的三分之一后松开，通知 SlidingFinishListener 关闭页面
 */
public class SlidingFinishLinearLayout extends LinearLayout {

	private SlidingFinishListener listener;
	/**
	 * Down point shared by onInterceptTouchEvent and onTouchEvent, in this layout's coordinates.
	 */
	private float downX, downY;

	public SlidingFinishLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnSlidingFinishListener(SlidingFinishListener listener) {
		this.listener = listener;
	}

	/** 自己处理触摸的子控件（如列表）：在它上面向右滑过三分之一宽度松开，也关闭页面 */
	public void setTouchView(View touchView) {
		touchView.setOnTouchListener(new OnTouchListener() {
			float touchDownX;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Raw screen X is used because the listener sits on the child, whose own
				// coordinates differ from this layout's.
				if (event.getAction() == MotionEvent.ACTION_DOWN)
					touchDownX = event.getRawX();
				else if (event.getAction() == MotionEvent.ACTION_UP && event.getRawX() - touchDownX > getWidth() / 3 && listener != null)
					listener.onSlideFinish();
				// Returning false leaves the child's own touch handling (scrolling, clicks)
				// untouched.
				return false;
			}
		});
	}

	/** 横向滑动时由本控件处理，子控件照常收到点击 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
			downY = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			float dx = event.getX() - downX;
			// Taken over only after more than 20 px to the right and more horizontal than vertical
			// movement; a move of dx 30, dy 40 stays with the child.
			return dx > 20 && dx > Math.abs(event.getY() - downY);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
			downY = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_UP && event.getX() - downX > getWidth() / 3 && listener != null) {
			listener.onSlideFinish();
		}
		// Always true, so a gesture that no child consumed keeps delivering its later events here.
		return true;
	}
}
