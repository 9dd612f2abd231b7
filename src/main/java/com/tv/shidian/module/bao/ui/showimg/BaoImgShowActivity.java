/*
 * Full-screen swipe gallery built in code. The caller passes image urls as a CharSequence array
 * extra. A ViewPager shows one ImageView per url, loaded through the shared image loader with
 * def_img as the placeholder.
 */
package com.tv.shidian.module.bao.ui.showimg;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.shidian.SDK.imageloader.core.ImageLoader;
import com.shidian.SDK.utils.ImageLoaderUtil;
import com.tv.shidian.R;
import com.tv.shidian.framework.BasicActivity;

/** Pages through the image urls of "imgs". */
public class BaoImgShowActivity extends BasicActivity {

	@Override
	protected Context getUmengContext() {
		return this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing extra gives null, which getCount turns into an empty pager rather than an
		// index error.
		final CharSequence[] imgs = getIntent().getCharSequenceArrayExtra("imgs");
		ViewPager pager = new ViewPager(this);
		// Giving the pager an id lets it save and restore its current page when the activity is
		// recreated.
		pager.setId(R.id.bao_img_show_pager);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return imgs == null ? 0 : imgs.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Each page's key object is the ImageView that instantiateItem returned, so
				// identity comparison is enough.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView iv = new ImageView(BaoImgShowActivity.this);
				ImageLoader.getInstance().displayImage(imgs[position].toString(), iv, ImageLoaderUtil.getDisplayImageOptions(true, R.drawable.def_img));
				container.addView(iv);
				return iv;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Undoes the addView in instantiateItem when the pager drops a page that is far
				// from the current one.
				container.removeView((View) object);
			}
		});
		setContentView(pager);
	}
}
