// Stand-in for the maker SDK's string helpers.
package com.shidian.SDK.utils;

import android.content.Context;

public class StringUtil {
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean isNotEmpty(String s) {
		return !isEmpty(s);
	}

	/** The text of a string resource; "" for id 0 (the caller then shows its default). */
	public static String getStringByID(Context context, int resId) {
		return resId == 0 ? "" : context.getString(resId);
	}

	/** The user message followed by the error detail, when there is one. */
	public static String addErrMsg(String msg, String err) {
		return isEmpty(err) ? msg : msg + "(" + err + ")";
	}
}
