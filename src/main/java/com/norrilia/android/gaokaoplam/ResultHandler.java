/*
 * Handler that gets the raw registration reply as a string in obj, where a null obj means the
 * request failed.
 */
package com.norrilia.android.gaokaoplam;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.wl.android.framework.app.App;

import java.util.Map;

/**
 * 注册结果：成功时把手机号交回上一页（一路传回登录页）并关闭，失败时提示服务器的消息
 */
class ResultHandler extends Handler {

	private final RegisterInfoAuthUI ui;

	ResultHandler(RegisterInfoAuthUI ui) {
		this.ui = ui;
	}

	@Override
	public void handleMessage(Message msg) {
		ui.dismissLoadingDialog();
		if (msg.obj == null) {
			App.showToast("网络不给力");
			return;
		}
		// Gson puts JSON numbers into a Map as Double, so status is read through Number rather
		// than cast to Integer.
		Map<String, Object> result = ui.gson.fromJson((String) msg.obj, ui.mapType);
		App.showToast(String.valueOf(result.get("msg")));
		if (((Number) result.get("status")).intValue() == 200) {
			// The phone sent back comes from the intent that opened this screen, not from the
			// reply.
			ui.setResult(RegisterInfoAuthUI.RESULT_OK, new Intent().putExtra("phone", ui.getIntent().getStringExtra("phone")));
			ui.finish();
		}
	}
}
