/*
 * Stand-in for Baidu statistics (an outside service that can't be had here): it records nothing.
 */
package com.baidu.mobstat;

import android.content.Context;

public class StatService {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
