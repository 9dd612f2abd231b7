package com.tv.shidian.module.bao.ui.upload;

import android.content.Context;
import android.os.Bundle;

import com.shidian.SDK.utils.FragmentUtils;
import com.tv.shidian.R;
import com.tv.shidian.framework.BasicActivity;

/** Hosts BaoUploadFragment with the intent extras ("type", "nid", "list_type", "selected_item"). */
public class BaoUploadActivity extends BasicActivity {

	@Override
	protected Context getUmengContext() {
		return this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_layout);
		FragmentUtils.showFragment(this, getSupportFragmentManager(), R.id.main_layout_root, BaoUploadFragment.class, null, false, getIntent().getExtras());
	}
}
