/*
 * Closes the upload dialog, stores the upload reply's first list entry as ui.iconUrl, clears
 * ui.iconView and calls loadList with the uid given at construction. A null, rejected or empty
 * reply shows a toast and skips loadList.
 */
package com.norrilia.android.gaokaoplam;

import android.widget.Toast;

import com.google.gson.Gson;
import com.norrilia.android.plam.bean.ActionResult;
import com.wl.android.framework.http.UploadTask;

/**
 * 状态图片上传完：记下图片地址后提交状态；上传失败时不提交
 */
class IconUploadCallback implements UploadTask.Callback {

	final QyExaminationUI ui;
	final String uid;

	IconUploadCallback(QyExaminationUI ui, String uid) {
		this.ui = ui;
		this.uid = uid;
	}

	@Override
	public void onUploaded(String json) {
		ui.uploadDialog.dismiss();
		// A null reply skips parsing and goes straight to the failure toast.
		ActionResult<?> result = json == null ? null : new Gson().fromJson(json, ActionResult.class);
		if (result == null || result.getStatus() != 200 || result.getList().isEmpty()) {
			Toast.makeText(ui, "图片上传失败", Toast.LENGTH_SHORT).show();
			return;
		}
		ui.iconUrl = String.valueOf(result.getList().get(0));
		ui.iconView = null;
		ui.loadList(uid);
	}
}
