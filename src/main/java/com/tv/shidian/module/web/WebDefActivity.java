package com.tv.shidian.module.web;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.shidian.SDK.utils.FragmentUtils;
import com.tv.shidian.R;
import com.tv.shidian.framework.BasicActivity;

/** Hosts the web page fragment with the intent extras as its arguments. */
public class WebDefActivity extends BasicActivity {

	@Override
	protected Context getUmengContext() {
		return this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_layout);
		FragmentUtils.showFragment(this, getSupportFragmentManager(), R.id.main_layout_root, getFragmentClass(), null, false, getIntent().getExtras());
	}

	protected Class<? extends Fragment> getFragmentClass() {
		return WebDefFragment.class;
	}
}
