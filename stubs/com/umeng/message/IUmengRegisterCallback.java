/*
 * Stand-in for Umeng push: called when the device is registered (never, here).
 */
package com.umeng.message;

public interface IUmengRegisterCallback {

	void onRegistered(String deviceToken);
}
