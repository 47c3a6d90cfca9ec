/*
 * Thin GET entry point that hands the URL and the parameter list unchanged to HttpUtil.fetch.
 */
package com.wl.android.framework.net;

import com.wl.android.framework.http.KeyValuePair;
import com.wl.android.framework.util.HttpUtil;

import java.util.List;

/**
 * 概述：GET 请求，经由 HttpUtil（HttpHelper）
 */
public class HttpUtils {

	/**
	 * 失败时返回缓存的结果或 null
	 */
	public static String request(String url, List<KeyValuePair> params) {
		return HttpUtil.fetch(url, params);
	}
}
