/*
 * Forces a frame layout to be square, using its own width as the side.
 */
package com.zx.andorid.support.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SquareFrameLayout extends FrameLayout {
	public SquareFrameLayout(Context context) {
		super(context);
	}

	public SquareFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SquareFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);

		setMeasuredDimension(width, height);

		// children are measured as a square with the measured width as side
		int childWidthSize = getMeasuredWidth();
		// Passing EXACTLY specs to super.onMeasure measures the children and also resets this
		// layout's own size to width by width, so a 300 by 500 slot gives 300 by 300. The earlier
		// setMeasuredDimension only makes getMeasuredWidth available.
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);
		widthMeasureSpec = heightMeasureSpec;

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
