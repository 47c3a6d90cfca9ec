/*
 * Four result values of a network state check, compared as enum constants.
 */
package com.wl.android.framework.net;

/**
 * 网络状态：WIFI、移动网络（SUCCESS）、失败、无网络
 */
public enum NetResult {
	WIFI, SUCCESS, FAIL, NULL
}
