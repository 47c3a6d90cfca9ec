/*
 * Parses the avatar upload reply and stores its first list entry as ui.headPic, then shows a
 * success toast. A null, rejected, malformed or empty reply leaves headPic as it was and shows a
 * failure toast.
 */
package com.norrilia.android.gaokaoplam;

import com.google.gson.Gson;
import com.norrilia.android.plam.bean.ActionResult;
import com.wl.android.framework.app.App;
import com.wl.android.framework.http.UploadTask;

/**
 * 注册时头像上传之后：记下服务器返回的图片地址，作为注册资料的 headpic
 */
class HeadPicUploadCallback implements UploadTask.Callback {

	private final RegisterSetupPassUI ui;

	HeadPicUploadCallback(RegisterSetupPassUI ui) {
		this.ui = ui;
	}

	@Override
	public void onUploaded(String json) {
		ui.dismissLoadingDialog();
		ActionResult result = null;
		try {
			result = new Gson().fromJson(json, ActionResult.class);
		} catch (Exception e) {
		}
		if (result == null || result.getStatus() != 200 || result.getList() == null || result.getList().isEmpty()) {
			App.showToast("头像上传失败");
			return;
		}
		// String.valueOf turns whatever object Gson parsed for the entry into its text.
		ui.headPic = String.valueOf(result.getList().get(0));
		App.showToast("头像上传成功");
	}
}
