/*
 * Supplies the top ad pager with one full-bleed ImageView per ad and loads each image through the
 * shared ImageLoader. Taps go to a listener set from outside. The list can be swapped at any time
 * through notifyDataSetChanged(list), after which the pager rebuilds its pages from the new data.
 */
package com.tv.shidian.module.main.tv2.topAD;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.shidian.SDK.imageloader.core.DisplayImageOptions;
import com.shidian.SDK.imageloader.core.ImageLoader;
import com.shidian.SDK.utils.ImageLoaderUtil;
import com.tv.shidian.R;

import java.util.ArrayList;

/**
 * One image page per top ad. The looping pager may ask for positions past the count (it asks for
 * none while the count is 0), so they wrap; a tap reports the data index.
 */
public class TopADPagerAdapter extends PagerAdapter {
	private Context context;
	private ArrayList<TopAdItem> list;
	private AdapterView.OnItemClickListener itemClickListener;
	private DisplayImageOptions options = ImageLoaderUtil.getDisplayImageOptions(true, R.drawable.def_img_no_bg);

	public TopADPagerAdapter(Context context, ArrayList<TopAdItem> list) {
		this.context = context;
		// A null list becomes an empty one, so getCount can run right after construction.
		this.list = list != null ? list : new ArrayList<TopAdItem>();
	}

	public void notifyDataSetChanged(ArrayList<TopAdItem> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		itemClickListener = listener;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page is its ImageView itself, so the view and its key object are the same instance.
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		final ImageView iv = new ImageView(context);
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		// Positions wrap onto the data: with 3 ads, position 7 shows ad 1 (7 % 3).
		final int index = position % getCount();
		ImageLoader.getInstance().displayImage(list.get(index).getImg(), iv, options);
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (itemClickListener != null) {
					// The listener gets no AdapterView and an id of 0; only the view and the
					// wrapped index carry information.
					itemClickListener.onItemClick(null, iv, index, 0);
				}
			}
		});
		// The view is added to the container here because destroyItem removes this same instance
		// later.
		container.addView(iv);
		return iv;
	}
}
