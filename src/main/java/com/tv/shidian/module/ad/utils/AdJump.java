/*
 * Opens an activity, with an optional full-screen ad image in front of it. The first non-empty url
 * in the array is loaded into a dialog. The target activity is started from the dialog's dismiss
 * listener, so a tap, back, or the timer all lead to the same single launch.
 */
package com.tv.shidian.module.ad.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.shidian.SDK.imageloader.core.ImageLoader;
import com.shidian.SDK.utils.StringUtil;

/**
 * 广告跳转: shows an ad image, then opens the target.
 */
public class AdJump {
	/** How long the ad shows unless tapped. */
	private static final int AD_TIME = 3000;

	/**
	 * Opens cls with bundle (may be null). When urls holds an image url, that image is shown full
	 * screen first, and the target opens when it closes (tap, back, or after AD_TIME).
	 */
	public static void jumpAdTV2(final Activity activity, String[] urls, Class<?> cls, boolean flag, Bundle bundle) {
		final Intent intent = new Intent(activity, cls);
		if (bundle != null) intent.putExtras(bundle);
		// Takes the first non-empty entry: {null, "", "a.jpg"} gives "a.jpg". A null array, or one
		// where every entry is empty, skips the ad and opens the target at once.
		String url = null;
		if (urls != null) {
			for (String u : urls) {
				if (StringUtil.isNotEmpty(u)) {
					url = u;
					break;
				}
			}
		}
		if (url == null) {
			activity.startActivity(intent);
			return;
		}
		final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		ImageView iv = new ImageView(activity);
		iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
		dialog.setContentView(iv);
		// The isShowing guard turns the later run into a no-op: if a tap has already closed the
		// dialog, the timer's run does nothing, and the reverse holds too.
		final Runnable close = new Runnable() {
			@Override
			public void run() {
				if (dialog.isShowing()) dialog.dismiss();
			}
		};
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				close.run();
			}
		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				// Not started if the activity is already finishing, for example when the user left
				// while the ad was showing.
				if (!activity.isFinishing()) activity.startActivity(intent);
			}
		});
		ImageLoader.getInstance().displayImage(url, iv);
		dialog.show();
		// Posted on the image view, so it runs on the main thread 3000 ms after the dialog
		// appears.
		iv.postDelayed(close, AD_TIME);
	}
}
