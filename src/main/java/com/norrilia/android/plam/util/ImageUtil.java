/*
 * Gives the photo directory under external storage and converts dp to pixels.
 */
package com.norrilia.android.plam.util;

import android.content.Context;
import android.os.Environment;

/**
 * 图片目录与尺寸换算
 */
public class ImageUtil {

	/** 拍照图片的存放目录 */
	public static String getImageDir() {
		return Environment.getExternalStorageDirectory() + "/gaokao/image";
	}

	public static int dip2px(float dip, Context context) {
		// Adding 0.5 rounds to the nearest pixel: 3dp at density 1.5 gives 5.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
