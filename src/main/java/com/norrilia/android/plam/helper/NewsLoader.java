/*
 * Each getInstance call makes a new loader; its LoadingUtil is fetched on the first load, and
 * refresh before any load does nothing.
 */
package com.norrilia.android.plam.helper;

import android.content.Context;

import com.norrilia.android.plam.utils.LoadingUtil;

/**
 * 概述：资讯分类页的数据加载，每个页面一个：load 时显示加载对话框，数据到了、页面刷新后 refresh 关掉它
 */
public class NewsLoader {

	final Context context;
	LoadingUtil loading;

	NewsLoader(Context context) {
		this.context = context;
	}

	public static NewsLoader getInstance(Context context) {
		return new NewsLoader(context);
	}

	public void load() {
		if (loading == null)
			loading = LoadingUtil.getInstance(context);
		loading.showLoadingDialog();
	}

	public void refresh() {
		if (loading != null)
			loading.hiddenLoadingDialog();
	}
}
