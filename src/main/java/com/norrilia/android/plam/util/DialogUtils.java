package com.norrilia.android.plam.util;

import com.wl.android.framework.net.IdCreater;

/**
 * 概述：签名等公用方法
 */
public class DialogUtils {

	/**
	 * 签名：text 与 key 相连后的 MD5，大写十六进制
	 */
	public static String sign(String text, String key) {
		return IdCreater.crypt(text + key).toUpperCase();
	}
}
