/*
 * Forwards each touch on a list view to a header HorizontalScrollView so both scroll sideways
 * together.
 */
package com.norrilia.android.plam.listener;

import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

public class ListViewAndHeadViewTouchListener implements View.OnTouchListener {

	HorizontalScrollView mScrollView;

	public ListViewAndHeadViewTouchListener(
			HorizontalScrollView headScrollView) {
		this.mScrollView=headScrollView;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		mScrollView.onTouchEvent(event);
		// Returning false lets the touched view still handle the event itself.
		return false;
	}

}
