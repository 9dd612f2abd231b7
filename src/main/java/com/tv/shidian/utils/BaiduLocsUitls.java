/*
 * Starts location updates through the Baidu LocationClient and hands each report to the caller's
 * listener.
 */
package com.tv.shidian.utils;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;

/** Starts the Baidu location client and hands its reports to the listener. */
public class BaiduLocsUitls {
	/**
	 * @param isNeedAddress whether the reports carry the street address (getAddrStr)
	 */
	public static void startLocation(Context context, boolean isNeedAddress, BDLocationListener listener) {
		// Each call makes its own client; the address option and the listener are set before
		// start, so they apply from the first report.
		LocationClient client = new LocationClient(context);
		client.setIsNeedAddress(isNeedAddress);
		client.registerLocationListener(listener);
		client.start();
	}
}
