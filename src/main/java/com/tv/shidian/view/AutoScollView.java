/*
 * Drives an ad banner. The constructor finds the LoopViewPager in the given root, sets its loop
 * time to 5000 and attaches the adapter. dataChange swaps in a new ad list, refreshes the pager
 * and starts looping. For each page the adapter makes a full-size ImageView, loads the ad image
 * into it through the shared ImageLoader, and opens WebDefActivity with the ad's title and url on
 * a tap.
 */
package com.tv.shidian.view;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.shidian.SDK.imageloader.core.ImageLoader;
import com.shidian.SDK.utils.StringUtil;
import com.shidian.SDK.widget.LoopViewPager;
import com.tv.shidian.R;
import com.tv.shidian.framework.BasicFragment;
import com.tv.shidian.module.main.tv2.menu.MenuItem;
import com.tv.shidian.module.web.WebDefActivity;
import com.tv.shidian.module.web.WebDefFragment;

import java.util.ArrayList;

/**
 * An ad banner on the autoscollview layout: the ads' images in a looping pager; a tap opens the
 * ad's url.
 */
public class AutoScollView {
	private Context context;
	private LoopViewPager pager;
	/**
	 * Starts empty so the adapter can report zero pages before dataChange; dataChange replaces it
	 * rather than copying into it.
	 */
	private ArrayList<MenuItem.AdMenuItem> list = new ArrayList<MenuItem.AdMenuItem>();

	public AutoScollView(Context context, BasicFragment fragment, FragmentManager fm, ViewGroup root) {
		this.context = context;
		pager = (LoopViewPager) root.findViewById(R.id.autoscoll_pager);
		pager.setLoopTime(5000);
		pager.setAdapter(adapter);
	}

	public void dataChange(ArrayList<MenuItem.AdMenuItem> list) {
		// The caller's list is kept by reference, so later changes to it reach the pager only
		// after another notify.
		this.list = list;
		pager.notifyDataSetChanged();
		// Looping is switched on only after data has been set.
		pager.setLoop(true);
	}

	private PagerAdapter adapter = new PagerAdapter() {
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's view is also its key object, so identity comparison is enough here, and
			// destroyItem removes that same view.
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		// The modulo maps any position the pager asks for onto the list; for example, position 7
		// with 3 ads shows ad 1.
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The looping pager may pass positions past the count.
			final MenuItem.AdMenuItem ad = list.get(position % list.size());
			ImageView iv = new ImageView(context);
			// FIT_XY stretches the image to the page size whatever its aspect ratio.
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			ImageLoader.getInstance().displayImage(ad.getImg(), iv);
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping an ad that has no url does nothing.
					if (StringUtil.isNotEmpty(ad.getUrl())) {
						Intent intent = new Intent(context, WebDefActivity.class);
						intent.putExtras(WebDefFragment.createArguments(ad.getTitle(), ad.getUrl(), false, null, null, null));
						context.startActivity(intent);
					}
				}
			});
			container.addView(iv);
			return iv;
		}
	};
}
