/*
 * Mirrors the web view's load progress in the screen's progress bar and shows each received page
 * title in its title bar.
 */
package com.norrilia.android.gaokaoplam;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 进度条随加载走；网页标题显示在标题栏
 */
class WebChromeClientImpl extends WebChromeClient {

	private final WebHomeUI ui;

	WebChromeClientImpl(WebHomeUI ui) {
		this.ui = ui;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		// newProgress runs from 0 to 100, matching a progress bar with its default maximum.
		ui.progressBar.setProgress(newProgress);
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		ui.setTitleText(title);
	}
}
