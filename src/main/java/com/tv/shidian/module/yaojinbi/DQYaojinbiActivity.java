/*
 * Hosts the coin-shaking screen: shows main_layout, puts a DQYaojinbiFragment in its root with the
 * launching intent's extras as arguments, and keeps that fragment so back presses go to it first.
 */
package com.tv.shidian.module.yaojinbi;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.shidian.tv.daqingtv.R;
import com.tv.shidian.framework.BasicActivity;

//摇金币
public class DQYaojinbiActivity extends BasicActivity{

	DQYaojinbiFragment fragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_layout);

		setFragment();
	}

	//设置首页当前的fragment
	protected void setFragment() {
		fragment = new DQYaojinbiFragment();
		fragment.setArguments(getIntent().getExtras());

		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		ft.replace(R.id.main_layout_root, fragment);
		ft.commit();
	}

	@Override
	protected Context getUmengContext() {
		return this;
	}

	@Override
	public void onBackPressed() {
		// The activity's own back handling runs only when there is no fragment or the fragment's
		// onBackPressed returns false.
		if (fragment == null)
			super.onBackPressed();
		else if (!fragment.onBackPressed())
			super.onBackPressed();
	}
}
