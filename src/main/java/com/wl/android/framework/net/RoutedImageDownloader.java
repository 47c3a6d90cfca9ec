/*
 * Image-loader downloader that opens every connection through HttpHelper.url instead of a plain
 * URL. It still applies the loader's configured connect and read timeouts.
 */
package com.wl.android.framework.net;

import android.content.Context;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * 概述：图片加载器的下载也经过 HttpHelper.url，与其他请求一样
 */
public class RoutedImageDownloader extends BaseImageDownloader {

	public RoutedImageDownloader(Context context) {
		super(context);
	}

	@Override
	protected HttpURLConnection createConnection(String url, Object extra) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) HttpHelper.url(url).openConnection();
		// The base createConnection is overridden and never called, so the timeouts it would set
		// are applied here by hand.
		conn.setConnectTimeout(connectTimeout);
		conn.setReadTimeout(readTimeout);
		return conn;
	}
}
