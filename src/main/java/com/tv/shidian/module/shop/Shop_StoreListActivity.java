/*
 * Puts the bundle that names Shop_StoreListFragment into its own intent before the base onCreate
 * runs, so the base activity already finds it there.
 */
package com.tv.shidian.module.shop;

import android.os.Bundle;

import com.tv.shidian.framework.SDActivity;

/** A store of the exchange shop: hosts Shop_StoreListFragment with "store_id" and "store_name". */
public class Shop_StoreListActivity extends SDActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtras(getBundle(null, Shop_StoreListFragment.class.getName()));
		super.onCreate(savedInstanceState);
	}
}
