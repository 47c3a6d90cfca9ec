/*
 * Mirrors the page's loading progress on the owning ProgressWebView's progressBar field, which
 * must be set before loading starts.
 */
package com.norrilia.android.plam.view;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * ProgressWebView 顶上的进度条随加载走，加载完隐藏
 */
class ProgressWebChromeClient extends WebChromeClient {

	private final ProgressWebView webView;

	ProgressWebChromeClient(ProgressWebView webView) {
		this.webView = webView;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		webView.progressBar.setProgress(newProgress);
		// Any value below 100 shows the bar again, so a new load after a finished one makes it
		// reappear.
		webView.progressBar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
	}
}
