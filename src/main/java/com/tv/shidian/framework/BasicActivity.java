/*
 * Base class for the app's activities. Before the framework restores any fragments, it prepares
 * the cache directories and the shared image loader. It also reports each resume and pause to the
 * analytics agent, using the context that the subclass supplies.
 */
package com.tv.shidian.framework;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.shidian.SDK.imageloader.core.ImageLoader;
import com.tv.shidian.utils.CacheUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 所有Activity的基本类
 */
public abstract class BasicActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Before super: restored fragments may read the cache paths when they are built.
		CacheUtils.init(this);
		ImageLoader.getInstance().init(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the onPause report below, so a subclass that overrides either method must
		// call super to keep the pair intact.
		MobclickAgent.onResume(getUmengContext());
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(getUmengContext());
	}

	/** The context reported to the analytics service. */
	protected abstract Context getUmengContext();
}
