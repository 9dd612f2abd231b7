/*
 * Extends the support library's FragmentTabHost only to give it this package's name, passing the
 * layout constructor straight through.
 */
package com.tv.shidian.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The support library's FragmentTabHost under the app's package (setup with a container id, addTab
 * with a fragment class).
 */
public class FragmentTabHost extends android.support.v4.app.FragmentTabHost {

	public FragmentTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
