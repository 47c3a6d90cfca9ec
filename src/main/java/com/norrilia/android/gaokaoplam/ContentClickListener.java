/*
 * Click handler for the edit box: when the smiley picker is showing, it hides the picker so input
 * goes back to the keyboard.
 */
package com.norrilia.android.gaokaoplam;

import android.app.Activity;
import android.view.View;

import com.zx.andorid.support.smileypicker.SmileyPicker;

/**
 * 点编辑框：收起表情面板（smiley_picker），回到键盘输入
 */
class ContentClickListener implements View.OnClickListener {

	private final Activity activity;

	ContentClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The activity must contain a SmileyPicker with id smiley_picker, or the call below
		// throws.
		SmileyPicker smileyPicker = (SmileyPicker) activity.findViewById(R.id.smiley_picker);
		if (smileyPicker.isShown())
			smileyPicker.hide(activity);
	}
}
