/*
 * Swaps between page content and a tip in its place, and makes the tip a retry button when asked.
 */
package com.norrilia.android.gaokaoplam;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

/**
 * 页面内容与提示的切换：正常显示内容，或在内容的位置显示一条提示；可重试时点提示重新打开页面
 */
class ContentContainer implements View.OnClickListener {

	private final Activity activity;
	private final View content;
	private final TextView tip;

	ContentContainer(Activity activity, View content, TextView tip) {
		this.activity = activity;
		this.content = content;
		this.tip = tip;
	}

	/** 显示页面内容（标题栏一直都在） */
	void displayViewWithTitle() {
		tip.setVisibility(View.GONE);
		content.setVisibility(View.VISIBLE);
	}

	/** 在内容的位置显示提示文字 */
	void displayContent(String text, boolean retry) {
		content.setVisibility(View.GONE);
		tip.setVisibility(View.VISIBLE);
		tip.setText(text);
		// Without retry the listener is cleared, so an earlier retry tip stops reacting.
		tip.setOnClickListener(retry ? this : null);
	}

	@Override
	public void onClick(View v) {
		// Retry rebuilds the whole activity, which runs its setup and loading again.
		activity.recreate();
	}
}
