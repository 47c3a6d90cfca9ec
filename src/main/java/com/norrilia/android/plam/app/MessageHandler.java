/*
 * Extends the Umeng push message handler without overriding anything, keeping its inherited
 * behaviour.
 */
package com.norrilia.android.plam.app;

import android.content.Context;

import com.umeng.message.UmengMessageHandler;

/**
 * 推送消息的处理，按默认方式显示通知
 */
public class MessageHandler extends UmengMessageHandler {

	MessageHandler(Context context) {
	}
}
