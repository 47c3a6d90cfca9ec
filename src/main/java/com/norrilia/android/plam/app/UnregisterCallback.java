/*
 * Receives the Umeng push unregistration callback and writes the device token to the framework log
 * at info level.
 */
package com.norrilia.android.plam.app;

import android.content.Context;

import com.umeng.message.IUmengUnregisterCallback;
import com.wl.android.framework.log.Logger;

/**
 * 推送注销后记录
 */
public class UnregisterCallback implements IUmengUnregisterCallback {

	UnregisterCallback(Context context) {
	}

	@Override
	public void onUnregistered(String deviceToken) {
		Logger.i("push unregistered : " + deviceToken);
	}
}
