/*
 * Asks the server for its latest version in the background, then compares versionCode with the
 * installed one on the UI thread. A newer version shows its name in a toast and opens its url in a
 * viewer. Otherwise onNoUpdate gets the installed versionName; the base method does nothing, so
 * subclasses can override it.
 */
package com.norrilia.android.plam.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.norrilia.android.plam.app.Consts;
import com.wl.android.framework.app.App;
import com.wl.android.framework.http.KeyValuePair;
import com.wl.android.framework.util.HttpUtil;

import java.util.ArrayList;

/**
 * 检查更新：向服务器要最新版本（versionCode、versionName、url），比本机的新就打开下载地址，
 * 否则交给 onNoUpdate（当前版本名）
 */
public class UpdateChecker {

	protected final Context context;

	public UpdateChecker(Context context) {
		this.context = context;
	}

	/** manual：用户手动检查时为 true，网络失败时给出提示 */
	public void checkUpdate(final boolean manual) {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... v) {
				return HttpUtil.fetch(Consts.URL.SERVICE + "api/app/version.do", new ArrayList<KeyValuePair>());
			}

			@Override
			protected void onPostExecute(String json) {
				PackageInfo current;
				try {
					current = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
				} catch (Exception e) {
					// If the app's own package info cannot be read, the check ends silently.
					return;
				}
				JsonObject data = null;
				try {
					// A null, unparseable or data-less reply leaves data null, and only a manual
					// check then shows a toast.
					data = new Gson().fromJson(json, JsonObject.class).getAsJsonObject("data");
				} catch (Exception e) {
				}
				if (data == null) {
					if (manual)
						App.showToast("网络不给力");
					return;
				}
				if (data.get("versionCode").getAsInt() > current.versionCode) {
					App.showToast("发现新版本：" + data.get("versionName").getAsString());
					context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(data.get("url").getAsString())));
				} else {
					onNoUpdate(current.versionName);
				}
			}
		}.execute();
	}

	/** 已是最新版本 */
	protected void onNoUpdate(String version) {
	}
}
