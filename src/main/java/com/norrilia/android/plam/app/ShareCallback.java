package com.norrilia.android.plam.app;

import android.content.Context;

/**
 * 分享的回调，init 时记下应用的 Context
 */
public class ShareCallback {

	private static final ShareCallback instance = new ShareCallback();
	Context context;

	public static ShareCallback getInstance() {
		return instance;
	}

	public void init(Context context) {
		this.context = context.getApplicationContext();
	}
}
