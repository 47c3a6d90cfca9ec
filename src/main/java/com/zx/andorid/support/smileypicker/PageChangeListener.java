/*
 * Keeps the picker's level icon in step with its pager by setting the icon drawable's level to the
 * page index plus one, so page 0 gives level 1.
 */
package com.zx.andorid.support.smileypicker;

import android.support.v4.view.ViewPager;

/**
 * SmileyPicker2 翻页时，等级图标显示当前页（等级为页码加 1）
 */
class PageChangeListener implements ViewPager.OnPageChangeListener {

	final SmileyPicker2 picker;

	PageChangeListener(SmileyPicker2 picker) {
		this.picker = picker;
	}

	@Override
	public void onPageSelected(int position) {
		// levelIcon must already hold a drawable, or getDrawable returns null here.
		picker.levelIcon.getDrawable().setLevel(position + 1);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
