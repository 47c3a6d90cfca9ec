/*
 * Takes the serialized ChatMessage from the broadcast's "data.msg" extra and passes it to the
 * listener; broadcasts without that extra are ignored.
 */
package com.norrilia.android.gaokaoplam;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norrilia.android.plam.listener.MessageListener;
import com.zx.andorid.im.message.ChatMessage;

/**
 * 接收 CoreService 广播的聊天消息（extra "data.msg"），交给聊天页面
 */
class MessageReceiver extends BroadcastReceiver {

	/**
	 * Callback that receives each message; it is set once, in the constructor.
	 */
	final MessageListener listener;

	MessageReceiver(MessageListener listener) {
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		ChatMessage message = (ChatMessage) intent.getSerializableExtra("data.msg");
		if (message != null)
			listener.onMessageReceived(message);
	}
}
