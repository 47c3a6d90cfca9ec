/*
 * Callback that SlidingFinishLinearLayout calls when a swipe should close the screen.
 */
package com.norrilia.android.plam.view;

/**
 * 向右滑动关闭页面
 */
public interface SlidingFinishListener {

	void onSlideFinish();
}
