/*
 * Receives the Umeng push registration callback and writes the returned device token to the
 * framework log at info level.
 */
package com.norrilia.android.plam.app;

import android.content.Context;

import com.umeng.message.IUmengRegisterCallback;
import com.wl.android.framework.log.Logger;

/**
 * 推送注册成功后记录设备号
 */
public class RegisterCallback implements IUmengRegisterCallback {

	RegisterCallback(Context context) {
	}

	@Override
	public void onRegistered(String deviceToken) {
		Logger.i("push registered : " + deviceToken);
	}
}
