package com.norrilia.android.plam.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 概述：向右滑过宽度的三分之一后松开，通知 SlidingFinishListener 关闭页面
 */
public class SildingFinishLinearLayout extends LinearLayout {

	private SlidingFinishListener listener;
	private float downX, downY;

	public SildingFinishLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnSlidingFinishListener(SlidingFinishListener listener) {
		this.listener = listener;
	}

	/** 横向滑动时由本控件处理，子控件照常收到点击 */
	/** 滑动所在的子控件（ScrollView、ListView...）：onInterceptTouchEvent 已经截获所有子控件上的横滑，无需另外处理 */
	public void setTouchView(View touchView) {
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
			downY = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			float dx = event.getX() - downX;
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
		return true;
	}
}
