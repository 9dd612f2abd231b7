// Stand-in for the maker SDK's image-loader helpers.
package com.shidian.SDK.utils;

import android.graphics.Bitmap;

import com.shidian.SDK.imageloader.core.DisplayImageOptions;
import com.shidian.SDK.imageloader.core.assist.ImageScaleType;

public class ImageLoaderUtil {
	/** Memory and disc cache as asked, def_img (0 = none) while loading, for no uri and on failure. */
	public static DisplayImageOptions getDisplayImageOptions(boolean cache, int def_img) {
		return new DisplayImageOptions.Builder()
				.cacheInMemory(cache)
				.cacheOnDisc(cache)
				.showStubImage(def_img)
				.showImageForEmptyUri(def_img)
				.showImageOnFail(def_img)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.build();
	}

	/** A local file path as an image-loader uri. */
	public static String convertFilePath2URI(String path) {
		return "file://" + path;
	}
}
