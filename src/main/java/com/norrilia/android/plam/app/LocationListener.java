/*
 * Stores each Baidu location fix in the app config and, when a user is logged in, starts a thread
 * that calls uploadLocation.
 */
package com.norrilia.android.plam.app;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

/**
 * 保存定位结果，已登录时上传到服务器
 */
public class LocationListener implements BDLocationListener {

	private final PlamApp app;

	LocationListener(PlamApp app) {
		this.app = app;
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		// A null fix is dropped and leaves the stored values unchanged.
		if (location == null)
			return;
		// commit writes before returning, so this happens before any upload thread starts.
		PlamApp.getConfig().edit().putString("p.latitude", String.valueOf(location.getLatitude()))
				.putString("p.lontitude", String.valueOf(location.getLongitude()))
				.putString("p.address", location.getAddrStr()).commit();
		if (app.isLoggedIn()) {
			new Thread() {
				@Override
				public void run() {
					app.uploadLocation();
				}
			}.start();
		}
	}
}
