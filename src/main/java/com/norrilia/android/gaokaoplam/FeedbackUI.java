/*
 * Collects a feedback text and submits it together with a device report. onCreate builds the
 * report once, from telephony values and every readable field of Build, and stores it with the
 * push registration id in extras. submit debounces, checks the length, puts the text plus the
 * report into extras under fb.content, then shows the loading dialog and starts
 * SubmitFeedbackTask.
 */
package com.norrilia.android.gaokaoplam;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.umeng.message.PushAgent;
import com.wl.android.framework.app.App;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class FeedbackUI extends BaseUI {
	private EditText contentEdit;
	private EditText extraEdit;

	/**
	 * Form values for the submission: fb.targetId, and fb.content, which is replaced on each
	 * accepted submit.
	 */
	Map<String, String> extras = new HashMap<String, String>();

	String deviceDetails;

	long lastClickTime = 0;

	Gson gson = new GsonBuilder().create();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_feedback);
		setTitle("问题反馈");
		extraEdit = (EditText) findViewById(R.id.et1);
		contentEdit = (EditText) findViewById(R.id.et2);

		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		StringBuilder extra = new StringBuilder();

		extra.append("\nDeviceId(IMEI) = " + tm.getDeviceId());
		extra.append("\nDeviceSoftwareVersion = " + tm.getDeviceSoftwareVersion());
		extra.append("\nLine1Number = " + tm.getLine1Number());
		extra.append("\nNetworkCountryIso = " + tm.getNetworkCountryIso());
		extra.append("\nNetworkOperator = " + tm.getNetworkOperator());
		extra.append("\nNetworkOperatorName = " + tm.getNetworkOperatorName());
		extra.append("\nNetworkType = " + tm.getNetworkType());
		extra.append("\nPhoneType = " + tm.getPhoneType());
		extra.append("\nSimCountryIso = " + tm.getSimCountryIso());
		extra.append("\nSimOperator = " + tm.getSimOperator());
		extra.append("\nSimOperatorName = " + tm.getSimOperatorName());
		extra.append("\nSimSerialNumber = " + tm.getSimSerialNumber());
		extra.append("\nSimState = " + tm.getSimState());
		extra.append("\nSubscriberId(IMSI) = " + tm.getSubscriberId());
		extra.append("\nVoiceMailNumber = " + tm.getVoiceMailNumber());

		// Build's fields are static, so the argument passed to get is ignored; any field whose
		// read or toString throws, such as one holding null, is skipped.
		for (Field field : Build.class.getDeclaredFields()) {
			try {
				field.setAccessible(true);
				extra.append("\n").append(field.getName() + " = " + field.get("").toString());
			} catch (Exception e) {
			}
		}
		extras.put("fb.targetId", PushAgent.getInstance(this).getRegistrationId());
		deviceDetails = extra.toString();
		extras.put("fb.content", deviceDetails);
	}

	public void submit(View v) {
		long now = System.currentTimeMillis();
		// The debounce runs before validation, so a rejected click also restarts the 360 ms
		// window.
		if (now - lastClickTime >= 360) {// 360毫秒之内算双击
			lastClickTime = now;
		} else {
			return;
		}
		String content = contentEdit.getText().toString();
		// Two checks give separate messages, one for empty text and one for 1 to 4 characters;
		// "abcd" is rejected and "abcde" passes, and since nothing is trimmed, five spaces pass.
		if (content.length() < 1) {
			App.showToast("请输入你的建议或问题");
			return;
		}
		if (content.length() < 5) {
			App.showToast("建议或问题至少输入5个字符");
			return;
		}
		// The report follows a blank line; deviceDetails itself is left unchanged, so repeated
		// submits never stack several reports.
		content = content + "\n\n" + deviceDetails;
		extras.put("fb.content", content);
		showLoadingDialog();
		new SubmitFeedbackTask(this).execute();
	}
}
