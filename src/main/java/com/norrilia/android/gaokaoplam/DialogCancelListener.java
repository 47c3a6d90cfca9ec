/*
 * Handles cancel on the add-state dialog. It clears the screen's stored image view and image path
 * before dismissing the dialog.
 */
package com.norrilia.android.gaokaoplam;

import android.view.View;

import com.norrilia.android.plam.view.AddStateDialog;

/**
 * 添加状态对话框的取消：关闭对话框，丢掉选过的图片
 */
class DialogCancelListener implements View.OnClickListener {

	final QyExaminationUI ui;
	final AddStateDialog dialog;

	DialogCancelListener(QyExaminationUI ui, AddStateDialog dialog) {
		this.ui = ui;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		ui.iconView = null;
		ui.iconPath = null;
		dialog.dismiss();
	}
}
