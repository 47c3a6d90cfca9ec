/*
 * Settings screen where two toggles store voice and notification switches in the app config. Taps
 * open the password, feedback, terms and about screens, clear caches, check for updates or confirm
 * logout. onClick routes every tap: entries that open a screen set the intent's class and fall
 * through to startActivity, while action entries return early. Password change and logout are
 * wired only for a logged-in user and are hidden otherwise. Each clearing entry runs once per
 * instance of this screen; after that it only shows a toast.
 */
package com.norrilia.android.gaokaoplam;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.norrilia.android.plam.app.PlamApp;
import com.norrilia.android.plam.util.UpdateChecker;
import com.norrilia.android.plam.util.DialogUtils;
import com.wl.android.framework.app.App;
import com.wl.android.framework.data.WLCache;
import com.zcw.togglebutton.ToggleButton;

/**
 * 设置
 */
public class SettingUI extends BaseUI implements ToggleButton.OnToggleChanged {
	UpdateChecker updateChecker;
	ToggleButton voiceToggle;
	ToggleButton notifyToggle;
	private AlertDialog updateDialog;
	private boolean firstUpdateDialog = true;

	private AlertDialog logoutDialog = null;

	/**
	 * Unlike the update dialog, this one is adjusted on every show.
	 */
	public void showLogoutDialog() {
		if (logoutDialog == null) {
			logoutDialog = new AlertDialog.Builder(this).setTitle("系统提示").setMessage("确认注销当前账号？").setNegativeButton("注销", new LogoutListener(this)).setPositiveButton("取消", null).create();
		}
		logoutDialog.show();
		DialogUtils.adjustDialog(logoutDialog);
	}

 
	@Override
	public void onToggle(ToggleButton toggleButton, boolean on) {
		// Any toggle other than notifyToggle is treated as the voice toggle. commit writes the
		// value synchronously.
		if (toggleButton == notifyToggle) {
			if (on) {
				App.getApp().getConfig().edit().putBoolean("c.notify", true).commit();
			} else {
				App.getApp().getConfig().edit().putBoolean("c.notify", false).commit();
			}
		} else {
			if (on) {
				App.getApp().getConfig().edit().putBoolean("c.voice", true).commit();
			} else {
				App.getApp().getConfig().edit().putBoolean("c.voice", false).commit();
			}
		}
	}
	/**
	 * The message is fixed when the dialog is first built, so later calls keep showing the version
	 * passed the first time.
	 */
	void showUpdateDialog(String version) {
		if(updateDialog == null) {
			updateDialog = new AlertDialog.Builder(this)
			.setTitle("系统提示")
			.setIcon(R.drawable.ic_launcher)
			.setMessage("暂无更新\n当前版本号：" + version)
			.setPositiveButton("确定", null)
			.create();
		}
		updateDialog.show();
		if(firstUpdateDialog) {
			DialogUtils.adjustDialog(updateDialog);
			firstUpdateDialog = false;
		}
	}
	
	/**
	 * Set by the first update tap. While it is true, further update taps are ignored.
	 */
	boolean updateChecking = false;

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(0, R.anim.base_slide_right_out);
	}

	/**
	 * True means that clearing has not run yet. These flags start fresh each time the screen is
	 * created.
	 */
	boolean cacheFileClearedOnce = true;
	boolean messClearedOnce = true;
	boolean dataClearedOnce = true;
	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.change_word:
			intent.setClass(this, FindPassUI.class);
			break;
		case R.id.question_feed:
			intent.setClass(this, FeedbackUI.class);
			break;
		case R.id.clear_cache_file:
			// After the first clearing, a tap only says there is nothing left to clear.
			if (!cacheFileClearedOnce) {
				PlamApp.showToast("暂无缓存文件可清理!");
				return;
			}
			cacheFileClearedOnce = false;
			PlamApp.clearTempDirs();
			PlamApp.showToast("缓存文件已清空!");
			return;
		// Same once-only rule, applied to chat messages through the IM manager.
		case R.id.clear_cache_mess:
			if (!messClearedOnce) {
				PlamApp.showToast("已经清理过了!");
				return;
			}
			messClearedOnce = false;
			PlamApp.getImManager().clearAllMessages();
			PlamApp.showToast("所有聊天记录已清空!");
			return;
		// Same once-only rule, applied to WLCache data.
		case R.id.clear_cache_data:
			if (!dataClearedOnce) {
				PlamApp.showToast("已经清理过了!");
				return;
			}
			dataClearedOnce = false;
			WLCache.clear();
			PlamApp.showToast("缓存数据已经清空");
			return;
		case R.id.tv_poly_privecy_setting:
			intent.setClass(this, ServiceAgreementUI.class);
			break;
		case R.id.tv_about_setting:
			intent.setClass(this, AboutUI.class);
			break;
		case R.id.tv_check_update_setting:
			if(updateChecking)
				return;
			updateChecking = true;
			PlamApp.showToast("检查更新中....");
			// Runs the UpdateCheckListener built in onCreate, so that listener must exist before
			// this tap.
			updateChecker.checkUpdate(true);
			return;
		case R.id.tv_logout_setting:
			showLogoutDialog();
			return;
		default:
			break;
		}
		// Views that set no class, including those handled by the default case, end here without
		// starting anything.
		if (intent.getComponent() == null) {
			return;
		}
		startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_setting);
		setTitle("设置");
		voiceToggle = (ToggleButton) findViewById(R.id.contacts_voice);
		notifyToggle = (ToggleButton) findViewById(R.id.contacts_notify);
		// Both switches default to on when no value is stored.
		if (App.getApp().getConfig().getBoolean("c.voice", true)) {
			voiceToggle.setToggleOn();
		} else {
			voiceToggle.setToggleOff();
		}
		if (App.getApp().getConfig().getBoolean("c.notify", true)) {
			notifyToggle.setToggleOn();
		} else {
			notifyToggle.setToggleOff();
		}
		findViewById(R.id.clear_cache_file).setOnClickListener(this);
		findViewById(R.id.clear_cache_mess).setOnClickListener(this);
		findViewById(R.id.clear_cache_data).setOnClickListener(this);
		findViewById(R.id.tv_poly_privecy_setting).setOnClickListener(this);
		findViewById(R.id.tv_check_update_setting).setOnClickListener(this);
		findViewById(R.id.tv_about_setting).setOnClickListener(this);
		findViewById(R.id.question_feed).setOnClickListener(this);
		// Logged-out users never see these two entries, so onClick does not check login for them.
		if(App.getApp().isLoggedIn()) {
			findViewById(R.id.change_word).setOnClickListener(this);
			findViewById(R.id.tv_logout_setting).setOnClickListener(this);
		}
		else {
			findViewById(R.id.change_word).setVisibility(View.GONE);
			findViewById(R.id.tv_logout_setting).setVisibility(View.GONE);
		}
		voiceToggle.setOnToggleChanged(this);
		notifyToggle.setOnToggleChanged(this);
		updateChecker = new UpdateCheckListener(this, this);
	}
}
