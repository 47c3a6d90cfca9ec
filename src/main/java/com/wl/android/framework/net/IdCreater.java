/*
 * Hashes text to a 32-character lowercase hex MD5 string. Any failure, including a null input,
 * returns the input as it is.
 */
package com.wl.android.framework.net;

import java.security.MessageDigest;

/**
 * 概述：由字符串生成固定长度的标识（MD5）
 */
public class IdCreater {

	public static String crypt(String text) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			StringBuilder sb = new StringBuilder();
			for (byte b : md.digest(text.getBytes("UTF-8"))) {
				// %02x pads to two digits, so the byte 0x0a becomes 0a, not a.
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			return text;
		}
	}
}
