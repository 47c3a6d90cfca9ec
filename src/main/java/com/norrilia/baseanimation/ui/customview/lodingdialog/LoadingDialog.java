/*
 * A Dialog without a title that shows a spinner and a loading text in a padded horizontal row.
 */
package com.norrilia.baseanimation.ui.customview.lodingdialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中的对话框：转圈和一行文字
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Has to come before setContentView; the window refuses feature requests once content is
		// set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = new LinearLayout(getContext());
		// Padding is raw pixels, not dp.
		layout.setPadding(40, 40, 40, 40);
		layout.addView(new ProgressBar(getContext()));
		TextView text = new TextView(getContext());
		text.setText("加载中…");
		layout.addView(text);
		setContentView(layout);
		// Touching outside does not dismiss it; the back key still can, since cancelable is left
		// at its default.
		setCanceledOnTouchOutside(false);
	}
}
