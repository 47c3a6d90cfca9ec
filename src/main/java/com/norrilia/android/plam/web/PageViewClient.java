/*
 * Plugs into a WebView so a ProgressBar shows while a page loads and both the bar and the host
 * BaseUI's loading dialog go away when it finishes. Links are not followed in place: each opens
 * the browser activity class with the link under the "url" extra.
 */
package com.norrilia.android.plam.web;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.norrilia.android.gaokaoplam.BaseUI;

/**
 * 网页加载时显示进度条，加载完隐藏进度条和页面的加载对话框；网页里的链接在 browser 这个页面的新窗口里打开
 */
public class PageViewClient extends WebViewClient {

	private final BaseUI activity;
	private final ProgressBar progressBar;
	private final Class<?> browser;

	public PageViewClient(BaseUI activity, ProgressBar progressBar, Class<?> browser) {
		this.activity = activity;
		this.progressBar = progressBar;
		this.browser = browser;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		progressBar.setVisibility(View.GONE);
		// Runs on every finished page, so later loads also dismiss the dialog.
		activity.dismissLoadingDialog();
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		activity.startActivity(new Intent(activity, browser).putExtra("url", url));
		// true stops this WebView from loading the link itself, so the current page stays.
		return true;
	}
}
