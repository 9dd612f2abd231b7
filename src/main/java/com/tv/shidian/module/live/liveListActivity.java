/*
 * Hosts liveListFragment in the root container of main_layout. The launching intent's extras are
 * passed on as the fragment's arguments.
 */
package com.tv.shidian.module.live;

import android.content.Context;
import android.os.Bundle;

import com.shidian.SDK.utils.FragmentUtils;
import com.tv.shidian.R;
import com.tv.shidian.framework.BasicActivity;

public class liveListActivity extends BasicActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_layout);
		FragmentUtils.showFragment(this, getSupportFragmentManager(),
				R.id.main_layout_root, liveListFragment.class, null, false, getIntent().getExtras());
	}

	/**
	 * The activity itself serves as the Umeng context.
	 */
	@Override
	protected Context getUmengContext() {
		return this;
	}

}
