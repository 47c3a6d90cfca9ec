/*
 * Adapts simple GET and POST calls to HttpHelper. GET first copies the KeyValuePair parameters
 * into KeyValue objects, while POST passes its map and encoding straight through.
 */
package com.wl.android.framework.util;

import com.wl.android.framework.http.KeyValuePair;
import com.wl.android.framework.net.HttpHelper;
import com.wl.android.framework.net.KeyValue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 概述：简单的 GET/POST 请求，经由 HttpHelper
 */
public class HttpUtil {

	/**
	 * GET 请求，失败时返回缓存的结果或 null
	 */
	public static String fetch(String url, List<KeyValuePair> params) {
		List<KeyValue> list = new ArrayList<KeyValue>();
		// A null params list throws NullPointerException here; an empty list is passed on as an
		// empty list.
		for (KeyValuePair pair : params)
			list.add(new KeyValue(pair.getKey(), pair.getValue()));
		return HttpHelper.GET(url, list);
	}

	/**
	 * POST 表单请求
	 */
	public static String submit(String url, Map<String, String> params, String encoding) throws Exception {
		return HttpHelper.post(url, params, encoding);
	}
}
