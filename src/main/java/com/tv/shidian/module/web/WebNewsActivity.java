/*
 * Opens the WebDefActivity host with WebNewsFragment as the page it shows.
 */
package com.tv.shidian.module.web;

import android.support.v4.app.Fragment;

public class WebNewsActivity extends WebDefActivity {

	@Override
	protected Class<? extends Fragment> getFragmentClass() {
		return WebNewsFragment.class;
	}
}
