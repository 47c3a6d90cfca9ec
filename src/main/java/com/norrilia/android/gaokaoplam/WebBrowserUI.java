/*
 * Simple in-app browser that loads the url extra with JavaScript and DOM storage on and file
 * access off. Its own chrome and view clients handle the page. The right button reloads, and Back
 * steps through page history before leaving.
 */
package com.norrilia.android.gaokaoplam;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * 简单的浏览器
 */
public class WebBrowserUI extends BaseUI {
	ProgressBar progressBar;
	String url;
	private WebView webView;

	/**
	 * Writes straight to the title bar view.
	 */
	public void setTitleText(CharSequence title) {
		titleView.setText(title);
	}

	@Override
	public void clickLeft(View v) {
		onBackPressed();
	}

	@Override
	public void clickRight(View v) {
		// Resets the bar to 0 and shows it before reloading the current page.
		progressBar.setVisibility(View.VISIBLE);
		progressBar.setProgress(0);
		webView.reload();
	}

	@Override
	public void onBackPressed() {
		// Leaves the screen when the page title is "查询" or "访问错误", or when there is no page to go
		// back to. Any other page goes back in WebView history.
		if ("查询".equals(webView.getTitle()) || "访问错误".equals(webView.getTitle()) || !webView.canGoBack()) {
			super.onBackPressed();
		} else {
			webView.goBack();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_webbrowser);
		setTitle(getIntent().getStringExtra("title"));
		subRightButton.setText("刷新");
		subRightButton.setVisibility(View.VISIBLE);
		progressBar = (ProgressBar) findViewById(R.id.myProgressBar);
		webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setDisplayZoomControls(false);
		webView.getSettings().setAllowContentAccess(true);
		webView.getSettings().setAllowFileAccess(false);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setJavaScriptEnabled(true);
		// With history cleared, canGoBack is false on the first page, so Back leaves the screen
		// from there.
		webView.clearHistory();// 清除历史记录
		webView.clearCache(true);// 清除缓存
		webView.setWebChromeClient(new BrowserChromeClient(this));
		webView.setWebViewClient(new BrowserViewClient(this));
		webView.setOnLongClickListener(new PageLongClickListener(this));
		url = getIntent().getStringExtra("url");
		webView.loadUrl(url);
	}
}
