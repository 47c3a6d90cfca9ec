/*
 * Feeds page load progress into the browser's progress bar, hiding the bar at 100, and puts each
 * received page title in the title bar.
 */
package com.norrilia.android.gaokaoplam;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 浏览器的进度条随加载走，加载完隐藏；网页标题显示在标题栏
 */
class BrowserChromeClient extends WebChromeClient {

	private final WebBrowserUI ui;

	BrowserChromeClient(WebBrowserUI ui) {
		this.ui = ui;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		ui.progressBar.setProgress(newProgress);
		// Nothing here makes the bar visible again once it is hidden.
		if (newProgress == 100)
			ui.progressBar.setVisibility(View.GONE);
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		ui.setTitleText(title);
	}
}
