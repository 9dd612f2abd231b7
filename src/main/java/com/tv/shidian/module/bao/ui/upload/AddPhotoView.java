/*
 * Builds the upload form's photo strip in code. The last child of the row is always the "+"
 * button. Each picked image is copied into the cache directory so the upload has a real file, and
 * the copies are kept in images, which getImagePaht exposes. The picker is started through the
 * hosting fragment, so that fragment must forward its onActivityResult here.
 */
package com.tv.shidian.module.bao.ui.upload;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.shidian.SDK.imageloader.core.ImageLoader;
import com.tv.shidian.R;
import com.tv.shidian.framework.BasicFragment;
import com.tv.shidian.utils.CacheUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * The photo row of the upload form, inside the given scroll view: "+" opens the image picker, each
 * picked image is copied into the cache and shown; a tap on a shown image removes it.
 */
public class AddPhotoView {
	/** Where a recorded video and its thumbnail would be kept; the form deletes both when it opens. */
	public static String VIDEO_PATH = CacheUtils.DIR_CACHE + "bao_video.mp4";
	public static String VIDEO_IMAGE_PATH = CacheUtils.DIR_CACHE + "bao_video_img.jpg";
	/** Picker request code (the form keeps 10010 for itself). */
	private static final int REQUEST_PICK = 10011;

	private Activity activity;
	private LinearLayout row;
	private int size;
	private ArrayList<File> images = new ArrayList<File>();

	public AddPhotoView(Activity activity, final BasicFragment fragment, HorizontalScrollView scroll) {
		this.activity = activity;
		// Side length of every square cell, 64 dp in pixels: at density 3.0 this is 192 px.
		size = (int) (64 * activity.getResources().getDisplayMetrics().density);
		row = new LinearLayout(activity);
		// Cleared first because a HorizontalScrollView may hold only one direct child.
		scroll.removeAllViews();
		scroll.addView(row);
		Button add = new Button(activity);
		add.setId(R.id.bao_add_photo_btn);
		add.setText("+");
		add.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.setType("image/*");
				// Started via the fragment, so the result lands in the fragment's
				// onActivityResult, which has to pass it on to this class.
				fragment.startActivityForResult(i, REQUEST_PICK);
			}
		});
		row.addView(add, size, size);
	}

	/** The form's mode (3 text, 2 audio); the photo row is the same in both. */
	public void setVersion(int version) {
	}

	/** True when a video is attached. */
	public boolean isShowVideoImage() {
		return new File(VIDEO_PATH).exists();
	}

	/** The picked images, or null when there are none. */
	public File[] getImagePaht() {
		return images.isEmpty() ? null : images.toArray(new File[images.size()]);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Ignores other request codes, cancelled picks, and results that carry no content uri.
		if (requestCode != REQUEST_PICK || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) return;
		// Named with a millisecond timestamp, so picks made at different times get separate cache
		// files.
		final File f = new File(CacheUtils.DIR_CACHE, "bao_img_" + System.currentTimeMillis() + ".jpg");
		try {
			// Creates the cache directory if it does not exist yet.
			f.getParentFile().mkdirs();
			InputStream in = activity.getContentResolver().openInputStream(data.getData());
			OutputStream out = new FileOutputStream(f);
			byte[] buf = new byte[8192];
			// Copies in 8 KB chunks until read reports no more bytes.
			for (int n; (n = in.read(buf)) > 0;) out.write(buf, 0, n);
			in.close();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
			// On a copy error nothing is added, so the list and the row stay in step.
			return;
		}
		images.add(f);
		final ImageView iv = new ImageView(activity);
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// The loader decodes a sampled copy off the main thread.
		ImageLoader.getInstance().displayImage(Uri.fromFile(f).toString(), iv);
		iv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Removes the entry from the list, the row and the disk together, so getImagePaht
				// matches what the user sees.
				images.remove(f);
				row.removeView(iv);
				f.delete();
			}
		});
		// Inserted at childCount - 1, just before "+": with two images plus the button (3
		// children), the new image goes to index 2 and the button stays last.
		row.addView(iv, row.getChildCount() - 1, new LinearLayout.LayoutParams(size, size));
	}
}
