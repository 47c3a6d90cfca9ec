/*
 * Sends one message to ui.userId and appends it to the conversation only after the server answers
 * with status 200. The item is built in the constructor on the caller's thread and posted as form
 * fields in the background. The outcome reaches onPostExecute through sent.
 */
package com.norrilia.android.gaokaoplam;

import android.os.AsyncTask;
import android.widget.Toast;

import com.google.gson.Gson;
import com.norrilia.android.plam.app.PlamApp;
import com.norrilia.android.plam.bean.ActionResult;
import com.wl.android.framework.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 发送一条私信给 ui.userId；成功后加进记录。结束时清掉 ui.sendTask，下一条才能发送
 */
class MessageSendTask extends AsyncTask<Void, Void, Void> {

	final QyHigherSchoolMsgUI ui;
	final MessageItem item = new MessageItem();
	/**
	 * Written only in doInBackground and read in onPostExecute, which AsyncTask runs after it.
	 */
	boolean sent;

	MessageSendTask(QyHigherSchoolMsgUI ui, String message, long time) {
		this.ui = ui;
		item.from = PlamApp.getInstance().getPreference("user.id");
		item.to = ui.userId;
		item.content = message;
		item.time = time;
	}

	@Override
	protected Void doInBackground(Void... params) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", item.from);
		map.put("sec", PlamApp.getInstance().getPreference("user.secKey"));
		map.put("to", item.to);
		map.put("content", item.content);
		map.put("time", String.valueOf(item.time));
		try {
			ActionResult<?> result = new Gson().fromJson(HttpUtil.submit("https://api.campus.example:9443/u/msg/send", map, "utf-8"), ActionResult.class);
			sent = result != null && result.getStatus() == 200;
		} catch (Exception e) {
			sent = false;
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void v) {
		// Cleared before the result is checked, so a failed send also lets the next one start.
		ui.sendTask = null;
		if (sent) {
			ui.messages.add(item);
			ui.messageAdapter.notifyDataSetChanged();
			ui.messageList.setSelection(ui.messages.size() - 1);
		} else {
			Toast.makeText(ui, "发送失败", Toast.LENGTH_SHORT).show();
		}
	}
}
