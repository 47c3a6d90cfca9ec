/*
 * Shared helper that URL-encodes request values as UTF-8.
 */
package com.wl.android.framework.net;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 概述：网络请求的公用方法
 */
public class Tools {

	/**
	 * URL编码（UTF-8），null 作为空串
	 */
	public static String encode(String value) {
		try {
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so this branch is not expected to run; it
			// would return the raw value, which may be null.
			return value;
		}
	}
}
