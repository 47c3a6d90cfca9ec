/*
 * Acts only on ADD messages and ignores all others. It copies the dialog's fields onto the screen
 * and resets iconUrl before uploading, so a URL from an earlier submit is not sent again when no
 * new image is uploaded.
 */
package com.norrilia.android.gaokaoplam;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.norrilia.android.plam.app.PlamApp;
import com.norrilia.android.plam.view.AddStateDialog;

/**
 * 收到添加状态对话框填好的内容：记下标题、内容、时间、类型，先上传图片（有的话）再提交
 */
class ExaminationHandler extends Handler {

	final QyExaminationUI ui;

	ExaminationHandler(QyExaminationUI ui) {
		this.ui = ui;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == AddStateDialog.ADD) {
			Bundle data = msg.getData();
			ui.stateTitle = data.getString("title");
			ui.stateContent = data.getString("content");
			ui.stateTime = data.getString("time");
			ui.stateType = data.getString("type");
			ui.iconUrl = null;
			ui.uploadIcon(PlamApp.getInstance().getPreference("user.id"));
		}
	}
}
