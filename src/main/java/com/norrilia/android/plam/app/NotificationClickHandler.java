/*
 * Extends the Umeng notification click handler without overriding anything, so its inherited
 * behaviour applies.
 */
package com.norrilia.android.plam.app;

import android.content.Context;

import com.umeng.message.UmengNotificationClickHandler;

/**
 * 点击推送通知的处理，按默认方式打开应用
 */
public class NotificationClickHandler extends UmengNotificationClickHandler {

	NotificationClickHandler(Context context) {
	}
}
