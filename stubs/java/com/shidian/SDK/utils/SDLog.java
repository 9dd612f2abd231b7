// Stand-in for the maker SDK's log wrapper over android.util.Log.
package com.shidian.SDK.utils;

import android.util.Log;

public class SDLog {
	private static final String TAG = "SDLog";

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void e(String msg) {
		e(TAG, msg);
	}
}
