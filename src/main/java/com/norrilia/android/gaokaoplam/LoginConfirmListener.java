package com.norrilia.android.gaokaoplam;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

/**
 * 未登录提示框的"确认"：打开登录页（LoginUI）
 */
class LoginConfirmListener implements DialogInterface.OnClickListener {

	private final Activity activity;

	LoginConfirmListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// LoginUI 还不在构建中（见 pom.xml 的 excludes），按类名打开
		activity.startActivity(new Intent().setClassName(activity, "com.norrilia.android.gaokaoplam.LoginUI"));
	}
}
