/*
 * Receives the photo upload result for one verification page and passes the comma-separated urls,
 * split into an array, to uploadImages.
 */
package com.norrilia.android.gaokaoplam;

import com.norrilia.android.plam.util.IconUploadTask;
import com.wl.android.framework.app.App;

/**
 * 认证照片上传之后：把照片地址和这一页填写的内容提交认证；上传失败时提示
 */
class AttestationUploadCallback implements IconUploadTask.Listener {

	private final QyAttestationUI ui;
	private final int page;

	AttestationUploadCallback(QyAttestationUI ui, int page) {
		this.ui = ui;
		this.page = page;
	}

	@Override
	public void onTaskComplete(String urls) {
		// "-1" marks a failed upload. The dialog is closed here because no submit will follow.
		if ("-1".equals(urls)) {
			ui.loadingDialog.dismiss();
			App.showToast("照片上传失败");
			return;
		}
		ui.uploadImages(page, urls.split(","));
	}
}
