/*
 * Stand-in for Umeng push: called when the device is unregistered (never, here).
 */
package com.umeng.message;

public interface IUmengUnregisterCallback {

	void onUnregistered(String deviceToken);
}
