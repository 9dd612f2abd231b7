/*
 * Sets the two cache directory paths used across the app. init must run before the static fields
 * are read, because they stay null until then.
 */
package com.tv.shidian.utils;

import android.content.Context;

import java.io.File;

/**
 * Cache directories. Both paths end with a separator and exist after init.
 */
public class CacheUtils {
	public static String DIR_CACHE;
	public static String DIR_CACHE_IMAGE;

	/** Sets and creates the directories under the app's cache dir. */
	public static void init(Context context) {
		File cache = context.getCacheDir();
		File image = new File(cache, "image");
		// mkdirs also creates missing parents; its false result when the directory already exists
		// is ignored.
		image.mkdirs();
		DIR_CACHE = cache.getAbsolutePath() + File.separator;
		DIR_CACHE_IMAGE = image.getAbsolutePath() + File.separator;
	}
}
