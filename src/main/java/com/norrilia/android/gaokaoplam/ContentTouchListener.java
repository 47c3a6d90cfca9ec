/*
 * Touch listener that turns each finger lift on the view into a performClick call on that view.
 */
package com.norrilia.android.gaokaoplam;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

/**
 * 编辑框上抬起手指也当作点击（第一次轻触只让编辑框得到焦点，不会点击），交给它的 OnClickListener；
 * 返回 false，编辑框照常处理触摸
 */
class ContentTouchListener implements View.OnTouchListener {

	ContentTouchListener(Activity activity) {
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP)
			v.performClick();
		return false;
	}
}
