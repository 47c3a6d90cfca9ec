/*
 * A WebView with a thin progress bar laid over its top edge; the ProgressWebChromeClient that
 * receives this view updates the bar.
 */
package com.norrilia.android.plam.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.norrilia.android.gaokaoplam.R;

public class ProgressWebView extends WebView {

	ProgressBar progressBar;

	public ProgressWebView(final Context context, AttributeSet attrs) {
		super(context, attrs);

		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);

		// Full width, 4 px high, placed at x 0 and y 0; WebView lays out its children with
		// AbsoluteLayout params.
		progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(LayoutParams.MATCH_PARENT, 4, 0, 0));
		Drawable drawable = context.getResources().getDrawable(R.drawable.qy_prosser);
		progressBar.setProgressDrawable(drawable);
		addView(progressBar);

		setWebChromeClient(new ProgressWebChromeClient(this));

	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) progressBar.getLayoutParams();
		// Moving the bar to the scroll offset keeps it pinned to the visible top instead of
		// scrolling away with the page.
		lp.x = l;
		lp.y = t;
		progressBar.setLayoutParams(lp);
		super.onScrollChanged(l, t, oldl, oldt);
	}
}
