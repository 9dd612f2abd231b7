/*
 * Gives the news page a five-argument createArguments that calls the inherited six-argument one
 * with null as its fifth value.
 */
package com.tv.shidian.module.web;

import android.os.Bundle;

/** A news page; its url is under "main_url", which callers may also put directly. */
public class WebNewsFragment extends WebDefFragment {

	public static Bundle createArguments(String title, String url, boolean hasShare, String p4, String shareText) {
		return createArguments(title, url, hasShare, p4, null, shareText);
	}
}
