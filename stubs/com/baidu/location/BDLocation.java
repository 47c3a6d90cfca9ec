/*
 * Stand-in for the Baidu location SDK (a device service that can't be had here): a position
 * with the members the app reads.
 */
package com.baidu.location;

public class BDLocation {

	private double latitude;
	private double longitude;
	private String addrStr;

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getAddrStr() {
		return addrStr;
	}

	public void setAddrStr(String addrStr) {
		this.addrStr = addrStr;
	}
}
