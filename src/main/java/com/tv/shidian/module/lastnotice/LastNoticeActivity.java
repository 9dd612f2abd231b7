/*
 * Reuses the generic web screen. Before super.onCreate, it puts the notice title and the
 * host-resolved url_last_notice address into its own intent, in the form
 * WebDefFragment.createArguments builds.
 */
package com.tv.shidian.module.lastnotice;

import android.os.Bundle;

import com.tv.shidian.R;
import com.tv.shidian.module.web.WebDefActivity;
import com.tv.shidian.module.web.WebDefFragment;
import com.tv.shidian.net.ApiUtil;

/** The latest notices (便民服务): the url_last_notice page. */
public class LastNoticeActivity extends WebDefActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtras(WebDefFragment.createArguments(getString(R.string.last_notice_title),
				ApiUtil.throughEffectiveHostNet(this, R.string.url_last_notice), false, null, null, null));
		super.onCreate(savedInstanceState);
	}
}
