/*
 * Returning true marks the long click as consumed, so the view's default long-press handling does
 * not run.
 */
package com.norrilia.android.gaokaoplam;

import android.view.View;

/**
 * 长按院校简介不弹出选择、复制的菜单
 */
class SchoolLongClickListener implements View.OnLongClickListener {

	SchoolLongClickListener(SchoolDescriptionUI ui) {
	}

	@Override
	public boolean onLongClick(View v) {
		return true;
	}
}
