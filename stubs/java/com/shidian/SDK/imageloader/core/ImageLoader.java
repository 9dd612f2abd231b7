// Stand-in for the maker SDK's repackaged Universal-Image-Loader ImageLoader; hands on to UIL 1.9.5.
package com.shidian.SDK.imageloader.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.shidian.SDK.imageloader.core.assist.FailReason;
import com.shidian.SDK.imageloader.core.assist.ImageLoadingListener;

public class ImageLoader {
	private static final ImageLoader INSTANCE = new ImageLoader();
	private final com.nostra13.universalimageloader.core.ImageLoader uil =
			com.nostra13.universalimageloader.core.ImageLoader.getInstance();

	public static ImageLoader getInstance() {
		return INSTANCE;
	}

	/** Sets up UIL with its default configuration once; later calls do nothing. */
	public synchronized void init(Context context) {
		if (!uil.isInited()) {
			uil.init(com.nostra13.universalimageloader.core.ImageLoaderConfiguration
					.createDefault(context.getApplicationContext()));
		}
	}

	public void displayImage(String uri, ImageView iv) {
		displayImage(uri, iv, null, null);
	}

	public void displayImage(String uri, ImageView iv, DisplayImageOptions options) {
		displayImage(uri, iv, options, null);
	}

	public void displayImage(String uri, ImageView iv, ImageLoadingListener listener) {
		displayImage(uri, iv, null, listener);
	}

	private void displayImage(String uri, ImageView iv, DisplayImageOptions options, ImageLoadingListener listener) {
		// Universal-Image-Loader throws IllegalStateException when it is used before init. This
		// stub sets itself up here instead.
		init(iv.getContext());
		uil.displayImage(uri, iv, options == null ? null : options.uil, wrap(listener));
	}

	/** Loads without a view; needs init(Context) or an earlier displayImage. */
	public void loadImage(String uri, DisplayImageOptions options, ImageLoadingListener listener) {
		uil.loadImage(uri, options == null ? null : options.uil, wrap(listener));
	}

	public void cancelDisplayTask(ImageView iv) {
		init(iv.getContext());
		uil.cancelDisplayTask(iv);
	}

	private static com.nostra13.universalimageloader.core.listener.ImageLoadingListener wrap(final ImageLoadingListener l) {
		if (l == null) return null;
		return new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				l.onLoadingStarted(imageUri, view);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view,
					com.nostra13.universalimageloader.core.assist.FailReason failReason) {
				// This stub passes an empty FailReason, where UIL's FailReason carries a failure
				// type and a cause.
				l.onLoadingFailed(imageUri, view, new FailReason());
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				l.onLoadingComplete(imageUri, view, loadedImage);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				l.onLoadingCancelled(imageUri, view);
			}
		};
	}
}
