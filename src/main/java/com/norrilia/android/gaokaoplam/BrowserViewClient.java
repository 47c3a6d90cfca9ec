/*
 * Keeps link clicks inside the same WebView: each url is loaded into view, and returning true
 * marks the navigation as handled.
 */
package com.norrilia.android.gaokaoplam;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 网页里的链接在这个浏览器里打开
 */
class BrowserViewClient extends WebViewClient {

	BrowserViewClient(WebBrowserUI ui) {
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
