/*
 * Fetches the private-message history with ui.userId in the background, sending the stored user id
 * and key with it. On a 200 result it replaces ui.messages with the returned list. A fetch or
 * parse error yields null and leaves the shown history unchanged.
 */
package com.norrilia.android.gaokaoplam;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrilia.android.plam.app.PlamApp;
import com.norrilia.android.plam.bean.ActionResult;
import com.wl.android.framework.http.KeyValuePair;
import com.wl.android.framework.util.HttpUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 读取与对方（ui.userId）的私信记录，按时间先后显示
 */
class MessageHistoryLoadTask extends AsyncTask<Void, Void, ActionResult<MessageItem>> {

	final QyHigherSchoolMsgUI ui;

	MessageHistoryLoadTask(QyHigherSchoolMsgUI ui) {
		this.ui = ui;
	}

	@Override
	protected ActionResult<MessageItem> doInBackground(Void... params) {
		List<KeyValuePair> kvs = new ArrayList<KeyValuePair>();
		kvs.add(new KeyValuePair("uid", PlamApp.getInstance().getPreference("user.id")));
		kvs.add(new KeyValuePair("sec", PlamApp.getInstance().getPreference("user.secKey")));
		kvs.add(new KeyValuePair("fid", ui.userId));
		try {
			return new Gson().fromJson(HttpUtil.fetch("https://api.campus.example:9443/u/msg/list", kvs),
					new TypeToken<ActionResult<MessageItem>>() {}.getType());
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(ActionResult<MessageItem> result) {
		if (result != null && result.getStatus() == 200) {
			ui.messages.clear();
			ui.messages.addAll(result.getList());
			// The adapter is set again after the list is refilled. The selection then moves to the
			// last index, so the newest message is in view.
			ui.messageList.setAdapter(ui.messageAdapter);
			ui.messageList.setSelection(ui.messages.size() - 1);
		}
	}
}
