/*
 * Hosts the money-tree screen. With a prize, TreeFragment shows its ad image and amount and
 * collects it through uploadGold. With no prize, it marks the first run done and offers only a
 * close button.
 */
package com.tv.shidian.module.yaojinbi;

import android.os.Bundle;
import android.view.View;

import com.shidian.SDK.imageloader.core.ImageLoader;
import com.tv.shidian.R;
import com.tv.shidian.framework.SDActivity;
import com.tv.shidian.sharedata.ShareData;

/** The money tree (awardtype 0): shows the prize's awards and collects them. */
public class YaoQianShuActivity extends SDActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtras(getBundle(null, TreeFragment.class.getName()));
		super.onCreate(savedInstanceState);
	}

	public static class TreeFragment extends YaoPrizeBaseFragment {
		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			getHeadView().getTitleTextView().setText(R.string.yaojinbi_tree_title);
			btns[0].setVisibility(View.VISIBLE);
			// The first run starts the tree with no prize: nothing to collect, and the first run ends here.
			if (prize == null) {
				// Saved as soon as the screen opens, even if the button is never tapped.
				new ShareData(getActivity()).saveFirst();
				tv_text.setText(R.string.yaojinbi_tree_first);
				btns[0].setText(R.string.enter);
				btns[0].setOnClickListener(finish);
				return;
			}
			ImageLoader.getInstance().displayImage(prize.getAdimg(), iv_img, getDisplayImageOptions(true, R.drawable.def_img));
			// The amount fills a string resource's placeholder; for example, awards 10 shows as 10
			// in that text.
			tv_text.setText(getString(R.string.yaojinbi_tree_awards, prize.getAwards()));
			btns[0].setText(R.string.yaojinbi_tree_collect);
			btns[0].setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					uploadGold();
				}
			});
		}
	}
}
