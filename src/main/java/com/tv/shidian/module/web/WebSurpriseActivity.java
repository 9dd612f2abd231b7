/*
 * Opens the WebDefActivity host with WebSurpriseFragment as its page.
 */
package com.tv.shidian.module.web;

import android.support.v4.app.Fragment;

public class WebSurpriseActivity extends WebDefActivity {

	@Override
	protected Class<? extends Fragment> getFragmentClass() {
		return WebSurpriseFragment.class;
	}
}
