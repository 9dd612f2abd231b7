/*
 * Copies three build-time booleans from resources into the MainOptions and newFunctionOptions
 * singletons once per process, so later screens read these flags from those objects rather than
 * from resources.
 */
package com.tv.shidian;

import android.app.Application;
import android.content.res.Resources;

import com.tv.shidian.module.main.tv2.utils.MainOptions;
import com.tv.shidian.utils.newFunctionOptions;

/**
 * Hands the station settings of res/values/config.xml to the option classes when the app starts,
 * before ConfigTV.getHomeFragment() is asked.
 */
public class TVApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		Resources res = getResources();
		MainOptions.getInstance(this).setShowTV3UI(res.getBoolean(R.bool.config_news_edition));
		newFunctionOptions options = newFunctionOptions.getInstance(this);
		options.setHasNewsSearch(res.getBoolean(R.bool.config_news_search));
		options.setShopAd(res.getBoolean(R.bool.config_shop_ad));
	}
}
