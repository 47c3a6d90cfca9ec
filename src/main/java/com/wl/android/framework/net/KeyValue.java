/*
 * Mutable pair of key and value strings for one request parameter. HttpUtil.fetch builds a list of
 * these for HttpHelper.GET.
 */
package com.wl.android.framework.net;

/**
 * 请求参数
 */
public class KeyValue {

	private String key;
	private String value;

	public KeyValue(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
