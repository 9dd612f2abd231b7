/*
 * Supplies two app-wide values: which home fragment class to show, chosen from the TV3 flag that
 * TVApplication stores in MainOptions, and the bottom ad's pixel height, scaled from the screen
 * width.
 */
package com.tv.shidian;

import android.content.Context;

import com.tv.shidian.module.main.TVHomeFragmet;
import com.tv.shidian.module.main.tv2.utils.MainOptions;
import com.tv.shidian.module.main.tv3NewsEdition.NewsEditionHomeFragment;

/**
 * App-wide settings.
 */
public class ConfigTV {

	/** The home fragment class: the news edition home when the TV3 UI is on, else the TV2 home. */
	public static Class<?> getHomeFragment() {
		if (MainOptions.getInstance(null).isShowTV3UI()) {
			return NewsEditionHomeFragment.class;
		}
		return TVHomeFragmet.class;
	}

	/** Pixel height of the bottom ad: a 640x100 banner across the screen width. */
	public static int getBottomAdHeight(Context context) {
		// Multiplies before dividing, so little is lost to integer division: a 1080 px wide screen
		// gives 1080 * 100 / 640 = 168, with 168.75 truncated.
		return context.getResources().getDisplayMetrics().widthPixels * 100 / 640;
	}
}
