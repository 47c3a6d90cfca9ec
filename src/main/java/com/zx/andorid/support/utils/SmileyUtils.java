/*
 * Maps bracketed smiley keys to drawable resources in a fixed order, and marks each key that
 * occurs in a Spannable with an image span of its drawable.
 */
package com.zx.andorid.support.utils;

import android.text.Spannable;
import android.text.style.ImageSpan;

import com.wl.android.framework.app.App;
import com.zx.andorid.support.R;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 表情：文字键（如 [微笑]）与图片，在文字中把键换成图片
 */
public class SmileyUtils {

	/** 表情键到图片资源，按面板中的顺序 */
	public static final Map<String, Integer> smileys = new LinkedHashMap<String, Integer>();

	static {
		smileys.put("[微笑]", R.drawable.smiley_0);
		smileys.put("[大笑]", R.drawable.smiley_1);
		smileys.put("[流泪]", R.drawable.smiley_2);
		smileys.put("[生气]", R.drawable.smiley_3);
		smileys.put("[害羞]", R.drawable.smiley_4);
		smileys.put("[惊讶]", R.drawable.smiley_5);
		smileys.put("[再见]", R.drawable.smiley_6);
		smileys.put("[赞]", R.drawable.smiley_7);
	}

	/** 把文字中每个表情键换成它的图片 */
	public static void applySmileySpans(Spannable text) {
		// Spans leave the characters unchanged, so positions found in this string copy stay valid
		// while spans are added.
		String s = text.toString();
		for (Map.Entry<String, Integer> smiley : smileys.entrySet()) {
			// Searching again from i + 1 finds every occurrence: in [赞][赞] the key is found at 0
			// and at 3.
			for (int i = s.indexOf(smiley.getKey()); i >= 0; i = s.indexOf(smiley.getKey(), i + 1)) {
				// The span covers exactly the key, so [微笑] at index 2 spans 2 to 6.
				text.setSpan(new ImageSpan(App.getContext(), smiley.getValue()), i, i + smiley.getKey().length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
	}
}
