// Stand-in for Umeng analytics (MobclickAgent): logs the events only.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Umeng's own methods record sessions, pages and events; these only log.
 */
public class MobclickAgent {
	private static final String TAG = "MobclickAgent";

	public static void onEvent(Context context, String eventId) {
		Log.i(TAG, "event " + eventId);
	}

	public static void onPageStart(String page) {
		Log.i(TAG, "page start " + page);
	}

	public static void onPageEnd(String page) {
		Log.i(TAG, "page end " + page);
	}

	public static void onResume(Context context) {
		Log.i(TAG, "resume " + context);
	}

	public static void onPause(Context context) {
		Log.i(TAG, "pause " + context);
	}
}
