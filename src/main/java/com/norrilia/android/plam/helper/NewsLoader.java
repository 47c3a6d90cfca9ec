package com.norrilia.android.plam.helper;

import android.content.Context;

/**
 * 概述：资讯分类页的数据加载，每个页面一个
 */
public class NewsLoader {

	final Context context;

	NewsLoader(Context context) {
		this.context = context;
	}

	public static NewsLoader getInstance(Context context) {
		return new NewsLoader(context);
	}
}
