/*
 * Dialog button handler that starts the login screen for a result with isLogin set to true, so the
 * outcome arrives in the calling activity's onActivityResult.
 */
package com.norrilia.android.gaokaoplam;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

/**
 * 登录提示的确认：打开登录页，登录后以请求码 0 返回
 */
public class LoginDialogListener implements DialogInterface.OnClickListener {

	final Activity ui;

	public LoginDialogListener(Activity ui) {
		this.ui = ui;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(ui, LoginUI.class);
		intent.putExtra("isLogin", true);
		ui.startActivityForResult(intent, 0);
	}
}
