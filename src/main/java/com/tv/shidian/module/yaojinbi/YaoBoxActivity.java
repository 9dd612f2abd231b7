/*
 * Hosts the box screen on the prize layout through BoxFragment. The box starts closed with one
 * open button. Opening it swaps in the second texts, the gift and up to two images, and sets the
 * activity result. The button then turns into a close button.
 */
package com.tv.shidian.module.yaojinbi;

import android.os.Bundle;
import android.view.View;

import com.shidian.SDK.imageloader.core.ImageLoader;
import com.shidian.SDK.utils.StringUtil;
import com.tv.shidian.R;
import com.tv.shidian.framework.SDActivity;

/** The box (awardtype 99): closed it shows tmsga/dmsga, opened tmsgb/dmsgb, the gift and its images. */
public class YaoBoxActivity extends SDActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Installed before super.onCreate, the same way as in the other prize activities.
		getIntent().putExtras(getBundle(null, BoxFragment.class.getName()));
		super.onCreate(savedInstanceState);
	}

	public static class BoxFragment extends YaoPrizeBaseFragment {
		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			getHeadView().getTitleTextView().setText(R.string.yaojinbi_box_title);
			tv_title.setText(prize.getTmsga());
			tv_text.setText(prize.getDmsga());
			ImageLoader.getInstance().displayImage(prize.getImgurl(), iv_img, getDisplayImageOptions(true, R.drawable.def_img));
			btns[0].setVisibility(View.VISIBLE);
			btns[0].setText(R.string.yaojinbi_box_open);
			btns[0].setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					open();
				}
			});
		}

		private void open() {
			// Only sets the activity result: no request is sent and no coins are added on this
			// path.
			setResultAwards(prize.getAwards());
			tv_title.setText(prize.getTmsgb());
			// Example: dmsgb "A" and giftname "B" show as two lines, "A" then "B".
			tv_text.setText(prize.getDmsgb() + "\n" + prize.getGiftname());
			String[] urls = { prize.getImgurl1(), prize.getImgurl2() };
			for (int i = 0; i < urls.length; i++) {
				// An empty url leaves its image view as it was.
				if (StringUtil.isNotEmpty(urls[i])) {
					iv_imgs[i].setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(urls[i], iv_imgs[i], getDisplayImageOptions(true, R.drawable.def_img));
				}
			}
			btns[0].setText(R.string.enter);
			btns[0].setOnClickListener(finish);
		}
	}
}
