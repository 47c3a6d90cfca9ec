/*
 * Follows or unfollows the school on the description page. The url given to execute decides which,
 * and the form carries the user id, the secKey and the school id. On success the star button's
 * image and tag are flipped to match.
 */
package com.norrilia.android.gaokaoplam;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.norrilia.android.plam.app.PlamApp;
import com.wl.android.framework.app.App;
import com.wl.android.framework.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 关注或取消关注一所院校（网址由院校页给出，取消时带 cancel 参数；表单：uid、secKey、id）：
 * 成功后右上角的星和它的标记随之改变
 */
class AttentionTask extends AsyncTask<String, Void, String> {

	private final SchoolDescriptionUI ui;
	private boolean cancel;

	AttentionTask(SchoolDescriptionUI ui) {
		this.ui = ui;
	}

	@Override
	protected void onPreExecute() {
		ui.showLoadingDialog();
	}

	@Override
	protected String doInBackground(String... urls) {
		// A url containing cancel= means unfollow. onPostExecute reads this flag to pick the star
		// image and the tag.
		cancel = urls[0].contains("cancel=");
		// 详情还没取到时不知道院校，按失败提示
		if (ui.school == null)
			return null;
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", PlamApp.getInstance().getPreference("user.id"));
		params.put("secKey", PlamApp.getInstance().getPreference("user.secKey"));
		params.put("id", ui.school.school_id);
		try {
			return HttpUtil.submit(urls[0], params, "utf-8");
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(String result) {
		ui.dismissLoadingDialog();
		if (result == null) {
			App.showToast("请登录或重试");
			return;
		}
		// The reply is parsed only when a body came back; a null result has already been reported.
		AjaxResult<?> ar = new Gson().fromJson(result, AjaxResult.class);
		App.showToast(ar.msg);
		if (ar.success) {
			// After a follow the tag becomes attention and the image qy_xing2. After an unfollow
			// the tag is cleared and the image is qy_xing1.
			ui.rightButton.setTag(cancel ? null : "attention");
			ui.rightButton.setImageResource(cancel ? R.drawable.qy_xing1 : R.drawable.qy_xing2);
		}
	}
}
