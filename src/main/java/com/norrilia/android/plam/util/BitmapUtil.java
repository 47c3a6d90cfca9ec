package com.norrilia.android.plam.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 图片工具
 */
public class BitmapUtil {

	/**
	 * 读入图片文件，按 2 的幂缩小到不小于 width x height（为 0 时不缩小）
	 */
	public static Bitmap getScaledBitmap(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		while (width > 0 && height > 0 && options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height)
			sample *= 2;
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * 按下的位置在获得焦点的输入框之外时为 true（用来收起软键盘）
	 */
	public static boolean shouldHideKeyboard(View v, MotionEvent event) {
		if (!(v instanceof EditText))
			return false;
		int[] l = { 0, 0 };
		v.getLocationInWindow(l);
		return !(event.getX() > l[0] && event.getX() < l[0] + v.getWidth() && event.getY() > l[1] && event.getY() < l[1] + v.getHeight());
	}

	/**
	 * 收起软键盘
	 */
	public static void hideKeyboard(Context context, IBinder token) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null)
			imm.hideSoftInputFromWindow(token, 0);
	}
}
