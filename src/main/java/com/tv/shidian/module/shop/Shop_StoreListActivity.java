package com.tv.shidian.module.shop;

import android.content.Context;
import android.os.Bundle;

import com.shidian.SDK.utils.FragmentUtils;
import com.tv.shidian.R;
import com.tv.shidian.framework.BasicActivity;

/** A store of the exchange shop: hosts Shop_StoreListFragment with "store_id" and "store_name". */
public class Shop_StoreListActivity extends BasicActivity {

	@Override
	protected Context getUmengContext() {
		return this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_layout);
		FragmentUtils.showFragment(this, getSupportFragmentManager(), R.id.main_layout_root, Shop_StoreListFragment.class, null, false, getIntent().getExtras());
	}
}
