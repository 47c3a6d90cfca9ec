/*
 * Deletes one topic by its id. The request path carries the stored user id, secret key and topic
 * id. Back on the UI thread, the reply is parsed as an AjaxResult, and the topic is removed from
 * the adapter only on success.
 */
package com.norrilia.android.gaokaoplam;

import android.os.AsyncTask;

import com.norrilia.android.plam.app.PlamApp;
import com.wl.android.framework.app.App;
import com.wl.android.framework.http.KeyValuePair;
import com.wl.android.framework.util.HttpUtil;

import java.util.ArrayList;

/**
 * 删除自己的一条话题（url_school_delete + comment/delete/{uid}/{sec}/{id}），成功后从列表中去掉
 */
class DeleteCommentTask extends AsyncTask<String, Void, String> {

	private final CommsUI ui;
	private String tid;

	DeleteCommentTask(CommsUI ui) {
		this.ui = ui;
	}

	@Override
	protected String doInBackground(String... args) {
		// The id is kept in a field because onPostExecute needs it to remove the item after the
		// request returns.
		tid = args[0];
		PlamApp app = PlamApp.getInstance();
		return HttpUtil.fetch(ui.getString(R.string.url_school_delete) + "comment/delete/" + app.getPreference("user.id") + "/"
				+ app.getPreference("user.secKey") + "/" + tid, new ArrayList<KeyValuePair>());
	}

	@Override
	protected void onPostExecute(String result) {
		if (result == null) {
			App.showToast(ui.getString(R.string.comment_failed));
			return;
		}
		// Only a non-null reply reaches parsing. A null reply has already been reported as a
		// failure.
		AjaxResult<?> ar = ui.gson.fromJson(result, AjaxResult.class);
		if (ar.success) {
			App.showToast("删除成功");
			ui.adapter.removeProject(tid);
		} else {
			App.showToast(ar.msg);
		}
	}
}
