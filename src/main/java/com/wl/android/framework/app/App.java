/*
 * Application subclass that keeps itself in a static field during onCreate and offers static
 * access to the context, a shared preferences file, toasts and the smiley map. Static getters
 * return null, or throw for getContext, until onCreate has run.
 */
package com.wl.android.framework.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.zx.andorid.support.utils.SmileyUtils;

import java.util.Map;

/**
 * 概述：框架的基础Application，保存全局实例和用户配置
 */
public class App extends Application {

	private static App instance;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static App getInstance() {
		return instance;
	}

	public static App getApp() {
		return instance;
	}

	public static Context getContext() {
		return instance.getApplicationContext();
	}

	public static Context getAppContext() {
		return getContext();
	}

	/**
	 * 用户配置，与PlamApp.saveUser写入的是同一个文件
	 */
	public static SharedPreferences getConfig() {
		return instance.getSharedPreferences("piano", Context.MODE_PRIVATE);
	}

	public static void showToast(String text) {
		Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
	}

	public String getPreference(String key) {
		// Missing keys come back as "", never null, which isLoggedIn relies on.
		return getConfig().getString(key, "");
	}

	public boolean isLoggedIn() {
		// Logged in means "user.secKey" holds a non-empty value.
		return getPreference("user.secKey").length() > 0;
	}

	/**
	 * 表情键到图片资源
	 */
	public Map<String, Integer> getSmileyMap() {
		return SmileyUtils.smileys;
	}

	/**
	 * 子类加载用户的群组
	 */
	public void loadGroups() {
	}
}
