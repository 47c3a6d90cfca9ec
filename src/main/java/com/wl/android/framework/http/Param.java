/*
 * A KeyValuePair under the name used for request parameters; it adds nothing.
 */
package com.wl.android.framework.http;

/**
 * 请求参数
 */
public class Param extends KeyValuePair {

	public Param(String key, String value) {
		super(key, value);
	}
}
