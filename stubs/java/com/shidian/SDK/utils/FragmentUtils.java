// Stand-in for the maker SDK's fragment helper.
package com.shidian.SDK.utils;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class FragmentUtils {
	/** Creates cls with args and puts it in the container, under tag, optionally on the back stack. */
	public static void showFragment(FragmentActivity activity, FragmentManager fm, int containerId,
			Class<? extends Fragment> cls, String tag, boolean addToBackStack, Bundle args) {
		Fragment f = Fragment.instantiate(activity, cls.getName(), args);
		FragmentTransaction ft = fm.beginTransaction().replace(containerId, f, tag);
		if (addToBackStack) ft.addToBackStack(tag);
		ft.commit();
	}
}
