/*
 * Shows the bundled terms-of-use page from the app's assets in a WebView with zoom controls off,
 * loading it in onCreate.
 */
package com.norrilia.android.gaokaoplam;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class ServiceAgreementUI extends BaseUI {
	WebView webView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_service_agreement);
		setTitle("使用条款");
		webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setBuiltInZoomControls(false);
		webView.getSettings().setDisplayZoomControls(false);
		webView.setWebChromeClient(new WebChromeClient());
		webView.loadUrl("file:///android_asset/htm/service_agreement.htm");
	}
	
	
}
