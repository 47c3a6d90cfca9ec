/*
 * Shows an "about" screen whose content is a local HTML page from the app's assets, loaded into a
 * WebView with its zoom controls turned off and a default WebChromeClient attached.
 */
package com.norrilia.android.gaokaoplam;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class AboutUI extends BaseUI {

    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_about);
        setTitle("关于");
        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setDisplayZoomControls(false);
        webView.setWebChromeClient(new WebChromeClient());
        webView.loadUrl("file:///android_asset/htm/about1.html");
    }
}
