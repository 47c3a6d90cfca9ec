package com.norrilia.android.plam.view;

/**
 * 
 * 滑动事件监听
 * 
 */
public interface OnSlidingFinishListener {
	/**
	 * 加载布局或窗口的滑动返回
	 * */
	public void onSlidingFinish();
}
