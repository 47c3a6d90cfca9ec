/*
 * Runs chat page work on the main thread for messages posted from elsewhere.
 */
package com.norrilia.android.gaokaoplam;

import android.os.Handler;
import android.os.Message;

import com.zx.andorid.im.message.ChatMessage;

import java.util.List;

/**
 * 聊天页面的主线程处理：1 显示读出的聊天记录，2 上传压缩好的图片
 */
class ChatHandler extends Handler {

	final ChatUI ui;

	ChatHandler(ChatUI ui) {
		this.ui = ui;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			// what 1 carries a list of ChatMessage. The adapter is set on the list again and the
			// list is scrolled to the last row.
			ui.adapter.addMessages((List<ChatMessage>) msg.obj);
			ui.chatList.setAdapter(ui.adapter);
			ui.chatList.getRefreshableView().setSelection(ui.adapter.getCount() - 1);
			break;
		case 2:
			// what 2 carries a string that is handed to uploadFile.
			ui.uploadFile((String) msg.obj);
			break;
		}
	}
}
