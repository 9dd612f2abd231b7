// Stand-in for the maker SDK's repackaged Universal-Image-Loader DisplayImageOptions; wraps UIL 1.9.5's.
package com.shidian.SDK.imageloader.core;

import android.graphics.Bitmap;

import com.shidian.SDK.imageloader.core.assist.ImageScaleType;

public final class DisplayImageOptions {
	final com.nostra13.universalimageloader.core.DisplayImageOptions uil;

	private DisplayImageOptions(com.nostra13.universalimageloader.core.DisplayImageOptions uil) {
		this.uil = uil;
	}

	public static class Builder {
		private final com.nostra13.universalimageloader.core.DisplayImageOptions.Builder b =
				new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder();

		public Builder cacheInMemory(boolean cache) {
			b.cacheInMemory(cache);
			return this;
		}

		public Builder cacheOnDisc(boolean cache) {
			b.cacheOnDisk(cache);
			return this;
		}

		public Builder bitmapConfig(Bitmap.Config config) {
			b.bitmapConfig(config);
			return this;
		}

		public Builder imageScaleType(ImageScaleType type) {
			b.imageScaleType(type.toUil());
			return this;
		}

		public Builder showImageForEmptyUri(int resId) {
			b.showImageForEmptyUri(resId);
			return this;
		}

		public Builder showImageOnFail(int resId) {
			b.showImageOnFail(resId);
			return this;
		}

		public Builder showStubImage(int resId) {
			b.showImageOnLoading(resId);
			return this;
		}

		public DisplayImageOptions build() {
			return new DisplayImageOptions(b.build());
		}
	}
}
