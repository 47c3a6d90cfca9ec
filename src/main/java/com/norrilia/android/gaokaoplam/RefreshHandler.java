/*
 * Handler for the group info screen that dispatches on msg.what, with the network work on its own
 * thread and the parsing back on this handler's thread.
 */
package com.norrilia.android.gaokaoplam;

import android.os.Handler;
import android.os.Message;

import com.norrilia.android.plam.bean.ActionResult;
import com.wl.android.framework.http.KeyValuePair;
import com.wl.android.framework.util.HttpUtil;

import java.util.List;

/**
 * 班级名片的刷新：消息 0 加载成员；消息 1 在后台加载班级的文件（obj 为 id、uid 参数）；
 * 消息 2 显示加载到的文件（obj 为返回的 json）
 */
class RefreshHandler extends Handler {

	private final GroupInfoUI ui;

	RefreshHandler(GroupInfoUI ui) {
		this.ui = ui;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			ui.showProgress();
			break;
		case 1:
			final List<KeyValuePair> kvs = (List<KeyValuePair>) msg.obj;
			new Thread() {
				public void run() {
					// obtainMessage targets this same handler, so the fetched string goes from the
					// worker thread back to the handler's looper as case 2.
					obtainMessage(2, HttpUtil.fetch("https://api.service.example:9443/chat/group/file_list", kvs)).sendToTarget();
				}
			}.start();
			break;
		case 2:
			ActionResult result = null;
			try {
				// A parse failure leaves result null, so a bad or missing reply is dropped with no
				// message and the current file list stays.
				result = ui.gson.fromJson((String) msg.obj, ui.listType);
			} catch (Exception e) {
			}
			// The file list is replaced only when the reply parsed and its status is 200.
			if (result != null && result.getStatus() == 200)
				ui.adapter.setFiles(result.getList());
			break;
		}
	}
}
