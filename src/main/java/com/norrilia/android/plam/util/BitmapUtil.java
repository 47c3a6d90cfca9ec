/*
 * Static helpers for images and input, none keeping state between calls. They decode a file at a
 * reduced sample size, decide whether a touch falls outside an input box, hide the keyboard, build
 * image display options, convert dp to pixels, highlight words in text, format text that may be
 * null, and count events.
 */
package com.norrilia.android.plam.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.IBinder;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.norrilia.android.gaokaoplam.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

/**
 * 图片工具
 */
public class BitmapUtil {

	/**
	 * 读入图片文件，按 2 的幂缩小到不小于 width x height（为 0 时不缩小）
	 */
	public static Bitmap getScaledBitmap(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the image size, so no pixels are decoded yet.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Doubles the sample while halving once more still covers both targets. For example,
		// 4000x3000 aimed at 1000x700: 2000x1500 and 1000x750 both fit, but 500x375 does not, so
		// the sample ends at 4. A target of 0 or less keeps sample 1.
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
		// Compares the event's x and y with the box's position in its window. The comparisons are
		// strict, so a touch exactly on the edge counts as outside. Views other than EditText
		// never report true.
		return !(event.getX() > l[0] && event.getX() < l[0] + v.getWidth() && event.getY() > l[1] && event.getY() < l[1] + v.getHeight());
	}

	/**
	 * 收起软键盘
	 */
	public static void hideKeyboard(Context context, IBinder token) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// When getSystemService gives null, nothing happens.
		if (imm != null)
			imm.hideSoftInputFromWindow(token, 0);
	}

	/**
	 * 网络图片的显示选项：内存和磁盘缓存，圆角半径 radius（像素，0 为直角），载入中和失败时显示占位图
	 */
	public static DisplayImageOptions createOptions(int radius) {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.showImageOnLoading(R.drawable.ic_launcher).showImageOnFail(R.drawable.ic_launcher)
				.showImageForEmptyUri(R.drawable.ic_launcher);
		// Only a positive radius adds the rounded displayer; 0 or a negative radius keeps square
		// corners.
		if (radius > 0)
			builder.displayer(new RoundedBitmapDisplayer(radius));
		return builder.build();
	}

	/** 直角的显示选项 */
	public static DisplayImageOptions createDefaultOptions() {
		return createOptions(0);
	}

	/** 屏幕宽度（像素） */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/** dp 换成像素 */
	public static int dipToPx(float dip, Context context) {
		// Adding 0.5 before the cast rounds to the nearest pixel: 3dp at density 1.5 gives 4.5 +
		// 0.5 = 5.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** text 里的每个 words 以 qy_green 标出；size 为 0 以外时这些字放大 size 个 sp */
	public static CharSequence highlightText(Context context, String text, String[] words, int size) {
		SpannableString span = new SpannableString(text);
		for (String word : words) {
			// Only the first occurrence of each word is marked; words that are missing or empty
			// are skipped.
			int start = text.indexOf(word);
			if (start < 0 || word.length() == 0)
				continue;
			span.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.qy_green)), start, start + word.length(), 0);
			if (size != 0)
				span.setSpan(new AbsoluteSizeSpan(14 + size, true), start, start + word.length(), 0);
		}
		return span;
	}

	/** 帖子正文：换行换成 <br/>，null 为空 */
	public static String formatContent(String content) {
		// Replaces each newline with an HTML line break; null gives an empty string.
		return content == null ? "" : content.replace("\n", "<br/>");
	}

	/** null 为空 */
	public static String formatText(String text) {
		return text == null ? "" : text;
	}

	/** 统计一次事件（友盟统计） */
	public static void trackEvent(String event, Context context, boolean unused) {
		// Records the event by name through MobclickAgent.
		MobclickAgent.onEvent(context, event);
	}
}
