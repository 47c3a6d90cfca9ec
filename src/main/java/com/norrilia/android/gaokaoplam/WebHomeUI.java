/*
 * Shows a web page whose address and title come from the launching intent, loading it in a WebView
 * with JavaScript, DOM storage and pinch zoom enabled and sending fixed request headers. The back
 * button leaves the screen and the right button shares the current title with that address.
 */
package com.norrilia.android.gaokaoplam;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.norrilia.android.plam.web.PageViewClient;

import java.util.HashMap;
import java.util.Map;

/**
 * 首页
 * 
 */
public class WebHomeUI extends BaseUI
{
	WebView webView;
	String url;
	/**
	 * Filled once by the static block below and shared by all instances; passed only to the single
	 * loadUrl call in onCreate.
	 */
	static final Map<String, String> headers = new HashMap<String, String>();
	ProgressBar progressBar;
	static
	{
		headers.put("app", "1");
		headers.put("client", "android");
	}

	public void setTitleText(CharSequence text)
	{
		titleView.setText(text);
	}

	@Override
	public void clickLeft(View v)
	{
		onBackPressed();
	}

	@Override
	public void clickRight(View v)
	{
		// Shares whatever the title view shows right now, paired with the address read in onCreate
		// rather than any page the WebView has navigated to since.
		share(titleView.getText().toString(), url);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_webbrowser);
		setTitle(getIntent().getStringExtra("title"));
		rightButton.setImageResource(R.drawable.icon_share);

		progressBar = (ProgressBar) findViewById(R.id.myProgressBar);
		webView = (WebView) this.findViewById(R.id.webView);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setDisplayZoomControls(false);
		webView.getSettings().setAllowContentAccess(true);
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setJavaScriptEnabled(true);
		// 清除webView中的历史及缓存
		webView.clearHistory();
		webView.clearCache(true);
		webView.setWebChromeClient(new WebChromeClientImpl(this));
		webView.setWebViewClient(new PageViewClient(this, progressBar, WebHomeUI.class));
		webView.setOnLongClickListener(new LongClickListener(this));

		webView.addJavascriptInterface(new JsBridge(this), "qyh");
		showLoadingDialog();

		url = getIntent().getStringExtra("url");
		webView.loadUrl(url, headers);
		rightButton.setVisibility(View.VISIBLE);
	}
}
