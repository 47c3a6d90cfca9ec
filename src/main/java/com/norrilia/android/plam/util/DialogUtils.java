/*
 * Static helpers: a request signature built from text and key, and restyling of an already shown
 * dialog's title divider.
 */
package com.norrilia.android.plam.util;

import android.app.Dialog;
import android.view.View;

import com.norrilia.android.gaokaoplam.R;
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

	/**
	 * 已显示的对话框：标题下的分割线用应用的主色
	 */
	public static void adjustDialog(Dialog dialog) {
		// Looks up the platform's titleDivider id by name; when the dialog has no such view,
		// nothing changes.
		View divider = dialog.findViewById(dialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null));
		if (divider != null)
			divider.setBackgroundColor(dialog.getContext().getResources().getColor(R.color.brand_color));
	}
}
