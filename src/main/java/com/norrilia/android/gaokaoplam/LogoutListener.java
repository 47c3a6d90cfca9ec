/*
 * Confirm button of the logout dialog. It clears the saved user, starts the chat service with a
 * logout extra, and returns RESULT_OK from the settings screen.
 */
package com.norrilia.android.gaokaoplam;

import android.content.DialogInterface;
import android.content.Intent;

import com.norrilia.android.plam.app.PlamApp;

/**
 * 设置页确认注销：清除保存的用户，通知聊天服务下线，关闭设置页
 */
class LogoutListener implements DialogInterface.OnClickListener {

	private final SettingUI ui;

	LogoutListener(SettingUI ui) {
		this.ui = ui;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		PlamApp.getInstance().logout();
		// setPackage limits the action intent to this app's own service.
		ui.startService(new Intent("zx.contacts.service.core").setPackage(ui.getPackageName()).putExtra("logout", true));
		ui.setResult(SettingUI.RESULT_OK);
		ui.finish();
	}
}
