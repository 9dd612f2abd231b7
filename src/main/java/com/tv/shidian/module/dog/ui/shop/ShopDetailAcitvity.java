/*
 * Hosts one screen: it inflates the shared main layout and puts a ShopDetailFragment into its root
 * container, passing the launching intent's extras through as that fragment's arguments.
 */
package com.tv.shidian.module.dog.ui.shop;

import android.content.Context;
import android.os.Bundle;

import com.shidian.SDK.utils.FragmentUtils;
import com.shidian.tv.daqingtv.R;
import com.tv.shidian.framework.BasicActivity;

public class ShopDetailAcitvity extends BasicActivity {

	@Override
	protected Context getUmengContext() {
		return this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_layout);
		// ShopDetailFragment.init reads "shop_pid" from these arguments, so the launching intent
		// must carry it in its extras.
		FragmentUtils.showFragment(this, getSupportFragmentManager(), R.id.main_layout_root, ShopDetailFragment.class, null, false, getIntent().getExtras()); 
	}

	
}
