/*
 * Puts the bundle naming getFragmentClass's fragment into its own intent before the base onCreate
 * runs. A subclass can host a different fragment by overriding only that method.
 */
package com.tv.shidian.module.web;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.tv.shidian.framework.SDActivity;

/** Hosts the web page fragment with the intent extras as its arguments. */
public class WebDefActivity extends SDActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtras(getBundle(null, getFragmentClass().getName()));
		super.onCreate(savedInstanceState);
	}

	protected Class<? extends Fragment> getFragmentClass() {
		return WebDefFragment.class;
	}
}
