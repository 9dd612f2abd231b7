/*
 * Holds an avatar url and a comment and builds a fresh row view each time it is asked. One sprite
 * can therefore be on screen more than once at the same time.
 */
package com.tv.shidian.module.newsinfo.views.flyview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.shidian.SDK.imageloader.core.ImageLoader;
import com.shidian.SDK.utils.ImageLoaderUtil;
import com.tv.shidian.R;

/** One barrage item: the commenter's avatar and the comment. */
public class TextSprite {
	private String uimage, comment;

	public TextSprite(String uimage, String comment) {
		this.uimage = uimage;
		this.comment = comment;
	}

	/** Builds the view that flies across the barrage. */
	public View createView(Context context) {
		// The avatar is a 28 dp square, which is 84 px at density 3.
		int size = (int) (28 * context.getResources().getDisplayMetrics().density);
		LinearLayout l = new LinearLayout(context);
		l.setGravity(Gravity.CENTER_VERTICAL);
		ImageView iv = new ImageView(context);
		l.addView(iv, size, size);
		// The image loads through the shared ImageLoader with options built around
		// notice_msg_hear_img.
		ImageLoader.getInstance().displayImage(uimage, iv, ImageLoaderUtil.getDisplayImageOptions(true, R.drawable.notice_msg_hear_img));
		TextView tv = new TextView(context);
		tv.setText(comment);
		// A single line keeps a long comment from making the row taller.
		tv.setSingleLine();
		l.addView(tv);
		return l;
	}
}
