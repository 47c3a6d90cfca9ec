/*
 * Static entry point for wiping cached request results.
 */
package com.wl.android.framework.data;

import com.wl.android.framework.net.HttpHelper;

/**
 * 概述：请求结果的本地缓存
 */
public class WLCache {

	/** 清空缓存的所有请求结果 */
	public static void clear() {
		HttpHelper.ClearAllCache();
	}
}
