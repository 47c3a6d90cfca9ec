/*
 * Reports whether the device has no hardware keyboard, from the keyboard type in the current
 * configuration.
 */
package com.zx.andorid.support.utils;

import android.content.res.Configuration;

import com.wl.android.framework.app.App;

/**
 * 表情面板上切换软键盘的按钮：没有实体键盘时才需要
 */
public class ToggleUtils {

	public static boolean shouldShowToggle() {
		return App.getContext().getResources().getConfiguration().keyboard == Configuration.KEYBOARD_NOKEYS;
	}
}
