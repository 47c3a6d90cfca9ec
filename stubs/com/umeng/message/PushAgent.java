/*
 * Stand-in for Umeng push (an outside service that can't be had here): it keeps what the app
 * sets and delivers no message.
 */
package com.umeng.message;

import android.content.Context;

public class PushAgent {

	private static PushAgent instance;

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null)
			instance = new PushAgent();
		return instance;
	}

	/** No device is registered here: the empty id, as before a registration. */
	public String getRegistrationId() {
		return "";
	}

	public void setDebugMode(boolean debug) {
	}

	public void setMessageHandler(UmengMessageHandler handler) {
	}

	public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
	}

	public void setRegisterCallback(IUmengRegisterCallback callback) {
	}

	public void setUnregisterCallback(IUmengUnregisterCallback callback) {
	}
}
