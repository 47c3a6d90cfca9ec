/*
 * Shows a list of report reasons and, when one is picked, sends a report in the background with
 * the post id, the optional reply id, the reason, and the current user's id and secKey from
 * preferences. The server's msg, or null after any failure, goes to the handler as message 1 on
 * the UI thread.
 */
package com.norrilia.android.gaokaoplam.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;

import com.google.gson.Gson;
import com.norrilia.android.plam.bean.ActionResult;
import com.wl.android.framework.app.App;
import com.wl.android.framework.http.KeyValuePair;
import com.wl.android.framework.util.HttpUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 举报帖子 id（作者 name；cid 为被举报的回复，null 为帖子本身）：选一个理由后以当前用户提交，
 * 服务器的消息以 what 1 发给 handler（没有回答时为 null）
 */
public class ReportHelper {

	static final String[] REASONS = { "垃圾广告", "色情低俗", "人身攻击", "其他" };

	public static void showReport(Context context, final Handler handler, String name, final String id, final String cid) {
		new AlertDialog.Builder(context).setTitle("举报" + name).setItems(REASONS, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The pairs are built inside the click so they carry the reason actually picked;
				// which indexes REASONS directly.
				final List<KeyValuePair> pairs = new ArrayList<KeyValuePair>();
				pairs.add(new KeyValuePair("tid", id));
				// With a null cid the pair is left out rather than sent empty.
				if (cid != null)
					pairs.add(new KeyValuePair("cid", cid));
				pairs.add(new KeyValuePair("reason", REASONS[which]));
				pairs.add(new KeyValuePair("user.id", App.getInstance().getPreference("user.id")));
				pairs.add(new KeyValuePair("user.secKey", App.getInstance().getPreference("user.secKey")));
				new AsyncTask<Void, Void, String>() {
					@Override
					protected String doInBackground(Void... params) {
						try {
							// A failed fetch, a parse error or a null parse result all end in the
							// catch, giving null.
							return new Gson().fromJson(HttpUtil.fetch("https://api.service.example:9443/u/support/report", pairs), ActionResult.class).getMsg();
						} catch (Exception e) {
							return null;
						}
					}

					@Override
					protected void onPostExecute(String msg) {
						// onPostExecute runs on the UI thread, so the handler gets message 1
						// there.
						handler.obtainMessage(1, msg).sendToTarget();
					}
				}.execute();
			}
		}).show();
	}
}
