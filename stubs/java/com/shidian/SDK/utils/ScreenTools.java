// Stand-in for the maker SDK's screen helpers.
package com.shidian.SDK.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class ScreenTools {
	public static void hideSoftKeybord(Activity activity) {
		View v = activity.getCurrentFocus();
		if (v == null) v = activity.getWindow().getDecorView();
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}
}
