/*
 * Toasts the result of an Umeng share using a stored Context. The shared instance starts with a
 * null Context, so init must run before any share completes.
 */
package com.norrilia.android.plam.app;

import android.content.Context;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;

/**
 * 分享的回调：提示分享的结果；init 时记下应用的 Context
 */
public class ShareCallback implements SocializeListeners.SnsPostListener {

	private static final ShareCallback instance = new ShareCallback(null);
	Context context;

	public ShareCallback(Context context) {
		this.context = context;
	}

	public static ShareCallback getInstance() {
		return instance;
	}

	public void init(Context context) {
		// Keeps the application context, which outlives any activity passed in.
		this.context = context.getApplicationContext();
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onComplete(SHARE_MEDIA platform, int eCode) {
		// Only code 200 counts as success; any other code shows failure.
		Toast.makeText(context, eCode == 200 ? "分享成功" : "分享失败", Toast.LENGTH_SHORT).show();
	}
}
