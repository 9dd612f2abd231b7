/*
 * Hosts a WeiPlayListFragment in the main layout, passing the launching intent's extras as its
 * arguments, and removes it again when the activity is destroyed.
 */
package com.tv.shidian.module.weipaly;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.tv.shidian.R;
import com.tv.shidian.framework.BasicActivity;

public class WeiPlayListActivity extends BasicActivity {

	private WeiPlayListFragment fragment;
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.main_layout);
		fragment = new WeiPlayListFragment();
		fragment.setArguments(getIntent().getExtras());
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.main_layout_root, fragment);
		// Committing with state loss avoids an exception if the activity state was already saved.
		transaction.commitAllowingStateLoss();
	}
	
	@Override
	protected Context getUmengContext() {
		return this;
	}
	
	@Override
	protected void onDestroy() {
		getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
		super.onDestroy();
	}
}
