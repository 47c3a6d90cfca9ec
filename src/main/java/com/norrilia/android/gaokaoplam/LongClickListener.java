/*
 * Returns true to consume every long click, so no default long-press action runs.
 */
package com.norrilia.android.gaokaoplam;

import android.view.View;

/**
 * 长按网页不弹出选择、复制的菜单
 */
class LongClickListener implements View.OnLongClickListener {

	LongClickListener(WebHomeUI ui) {
	}

	@Override
	public boolean onLongClick(View v) {
		return true;
	}
}
