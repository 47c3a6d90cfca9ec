/*
 * Sends messages to the Android log at the verbose, debug, info, warn and error levels, always
 * under the one tag held in TAG.
 */
package com.wl.android.framework.log;

import android.util.Log;

/**
 * 概述：日志输出
 */
public class Logger {

	private static final String TAG = "framework";

	public static void v(String msg) {
		// String.valueOf turns a null message into the text null instead of passing null to Log.
		Log.v(TAG, String.valueOf(msg));
	}

	public static void d(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void i(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public static void w(String msg) {
		Log.w(TAG, String.valueOf(msg));
	}

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static void e(String msg, Throwable e) {
		Log.e(TAG, String.valueOf(msg), e);
	}
}
