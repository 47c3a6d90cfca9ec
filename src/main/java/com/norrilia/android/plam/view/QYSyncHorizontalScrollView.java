/*
 * Shows or hides left and right arrow hints as the content scrolls; it does this only while the
 * activity is running and the content view and both arrows are set. For example, with content 800
 * wide and visibleWidth 300: at l = 0 only the right arrow shows, at l = 500 (800 - 500 = 300)
 * only the left, and at l = 200 both. Content no wider than visibleWidth hides both.
 */
package com.norrilia.android.plam.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

/*
 * 横向滑动
 */
public class QYSyncHorizontalScrollView extends HorizontalScrollView {

	private Activity activity;
	// 滑动的子View
	private View contentView;
	// 左边提示框
	private ImageView leftArrow;
	// 右边提示框
	private ImageView rightArrow;

	private int visibleWidth = 0;

	public QYSyncHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public QYSyncHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public QYSyncHorizontalScrollView(Context context) {
		super(context);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (activity != null && !activity.isFinishing()) {
			if (contentView != null && rightArrow != null && leftArrow != null) {
				int contentWidth = contentView.getWidth();
				if (contentWidth <= visibleWidth) {
					leftArrow.setVisibility(View.GONE);
					rightArrow.setVisibility(View.GONE);
				} else {
					if (l == 0) {
						leftArrow.setVisibility(View.GONE);
						rightArrow.setVisibility(View.VISIBLE);
					} else {
						// An exact match is required, so a scroll end that misses by a pixel keeps
						// both arrows visible.
						if (contentView.getWidth() - l == visibleWidth) {
							leftArrow.setVisibility(View.VISIBLE);
							rightArrow.setVisibility(View.GONE);
						} else {
							leftArrow.setVisibility(View.VISIBLE);
							rightArrow.setVisibility(View.VISIBLE);
						}
					}
				}
			}
		}
	}
}
