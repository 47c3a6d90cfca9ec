/*
 * Stand-in for the Baidu location SDK: there is no device to locate here, so start() reports
 * the position a test has put in LocationClient.given, if any, to the registered listeners.
 */
package com.baidu.location;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	/** The position this machine "has", set by a test; null reports nothing. */
	public static BDLocation given;

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	/**
	 * Reports synchronously on the calling thread; the Baidu client locates asynchronously.
	 */
	public void start() {
		if (given != null)
			for (BDLocationListener listener : listeners)
				listener.onReceiveLocation(given);
	}
}
