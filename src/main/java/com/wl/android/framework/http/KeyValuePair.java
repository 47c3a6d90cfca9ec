/*
 * A request parameter whose key is fixed at construction while setValue can change its value
 * afterwards.
 */
package com.wl.android.framework.http;

/**
 * 请求参数，值可以修改
 */
public class KeyValuePair {

	private String key;
	private String value;

	public KeyValuePair(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
