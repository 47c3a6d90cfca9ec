/*
 * A ViewPager that adds no behavior; the two constructors only let it be created in code or
 * inflated from layout XML.
 */
package com.norrilia.android.plam.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 老师推荐的分页控件
 */
public class OfdViewPager extends ViewPager {

	public OfdViewPager(Context context) {
		super(context);
	}

	public OfdViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
