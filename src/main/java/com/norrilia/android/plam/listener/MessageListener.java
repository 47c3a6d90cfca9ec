/*
 * Callback for an incoming chat message.
 */
package com.norrilia.android.plam.listener;

import com.zx.andorid.im.message.ChatMessage;

/**
 * 收到聊天消息
 */
public interface MessageListener {

	void onMessageReceived(ChatMessage message);
}
