/*
 * Thin host: it adds SDActivity's bundle naming BaoUploadFragment to its own intent, alongside the
 * extras the caller sent.
 */
package com.tv.shidian.module.bao.ui.upload;

import android.os.Bundle;

import com.tv.shidian.framework.SDActivity;

/** Hosts BaoUploadFragment with the intent extras ("type", "nid", "list_type", "selected_item"). */
public class BaoUploadActivity extends SDActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Done before super.onCreate so the extras are already present when the base activity
		// starts.
		getIntent().putExtras(getBundle(null, BaoUploadFragment.class.getName()));
		super.onCreate(savedInstanceState);
	}
}
