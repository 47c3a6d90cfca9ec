/*
 * Posts a like for the Comment stored as the button's tag, sending its id with the saved user id
 * and security key. The main thread then parses the reply as an AjaxResult. A null reply or an
 * unsuccessful result only shows a toast. On success the tag's count and liked flag are updated in
 * place, and the button shows the new count.
 */
package com.norrilia.android.gaokaoplam;

import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import com.norrilia.android.plam.app.PlamApp;
import com.norrilia.android.plam.bean.Comment;
import com.wl.android.framework.app.App;
import com.wl.android.framework.http.KeyValuePair;
import com.wl.android.framework.util.HttpUtil;

import java.util.Arrays;

/**
 * 赞一条话题（按钮带着话题）：成功后赞数加一，按钮换成已赞的样子
 */
class LikeCommentTask extends AsyncTask<Void, Void, String> {

	private final CommsUI ui;
	private final View button;

	LikeCommentTask(CommsUI ui, View button) {
		this.ui = ui;
		this.button = button;
	}

	@Override
	protected String doInBackground(Void... args) {
		// The tag is read on the background thread, so it must already hold a Comment when the
		// task is executed.
		Comment comment = (Comment) button.getTag();
		return HttpUtil.fetch(ui.getString(R.string.url_comment_great), Arrays.asList(new KeyValuePair("id", comment.id),
				new KeyValuePair("uid", PlamApp.getInstance().getPreference("user.id")),
				new KeyValuePair("sec", PlamApp.getInstance().getPreference("user.secKey"))));
	}

	@Override
	protected void onPostExecute(String result) {
		if (result == null) {
			App.showToast(ui.getString(R.string.comment_failed));
			return;
		}
		AjaxResult<?> ar = ui.gson.fromJson(result, AjaxResult.class);
		if (!ar.success) {
			App.showToast(ar.msg);
			return;
		}
		Comment comment = (Comment) button.getTag();
		comment.has = true;
		// great is kept as a string: "7" is parsed, incremented and stored back as "8" before the
		// button text is set.
		comment.great = String.valueOf(Integer.parseInt(comment.great) + 1);
		((TextView) button).setText(comment.great);
		button.setBackgroundResource(R.drawable.shape_reply_star_high);
	}
}
