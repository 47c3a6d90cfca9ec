/*
 * Closes the loading dialog, takes the uploaded image address from the reply with
 * AudioUploadCallback.uploadedUrl and sends it as a type 1 chat message, or shows a toast when the
 * address is null.
 */
package com.norrilia.android.gaokaoplam;

import com.wl.android.framework.app.App;
import com.wl.android.framework.http.UploadTask;

/**
 * 图片上传后，把服务器返回的地址作为图片消息（stype 1）发出
 */
class FileUploadCallback implements UploadTask.Callback {

	final ChatUI ui;

	FileUploadCallback(ChatUI ui) {
		this.ui = ui;
	}

	@Override
	public void onUploaded(String json) {
		ui.dismissLoadingDialog();
		String url = AudioUploadCallback.uploadedUrl(json);
		if (url == null)
			App.showToast("图片上传失败");
		else
			ui.sendMessage(1, url);
	}
}
