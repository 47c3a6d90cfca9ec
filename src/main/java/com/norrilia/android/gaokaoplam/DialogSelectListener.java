/*
 * Stores the dialog's icon view on the screen before opening the gallery. The pick result is
 * delivered to the screen under request code 200, not to this listener or the dialog.
 */
package com.norrilia.android.gaokaoplam;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

import com.norrilia.android.plam.view.AddStateDialog;

/**
 * 添加状态对话框里点图片：从相册选一张（结果回到 QyExaminationUI 的请求码 200），选中后显示在对话框里
 */
class DialogSelectListener implements View.OnClickListener {

	final QyExaminationUI ui;
	final AddStateDialog dialog;

	DialogSelectListener(QyExaminationUI ui, AddStateDialog dialog) {
		this.ui = ui;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		ui.iconView = dialog.getIconView();
		ui.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 200);
	}
}
