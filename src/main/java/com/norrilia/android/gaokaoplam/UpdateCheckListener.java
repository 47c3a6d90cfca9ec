/*
 * Handles the update checker reporting no new version by showing the settings screen's update
 * dialog with that version.
 */
package com.norrilia.android.gaokaoplam;

import android.content.Context;

import com.norrilia.android.plam.util.UpdateChecker;

/**
 * 设置页的检查更新：没有新版本时弹出“暂无更新”和当前版本号
 */
class UpdateCheckListener extends UpdateChecker {

	private final SettingUI ui;

	UpdateCheckListener(Context context, SettingUI ui) {
		super(context);
		this.ui = ui;
	}

	@Override
	protected void onNoUpdate(String version) {
		// The dialog is skipped if the screen is already finishing when the check answers.
		if (!ui.isFinishing())
			ui.showUpdateDialog(version);
	}
}
