// Stand-in for the maker SDK's LoopViewPager: a ViewPager whose pages wrap and that can advance itself.
package com.shidian.SDK.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * The pager shows the given adapter's pages many times over and starts in the middle, so both
 * ways wrap. The adapter gets the pager positions and reduces them by its count.
 */
public class LoopViewPager extends ViewPager {
	private static final int ROUNDS = 1000;
	private PagerAdapter real;
	private int loopTime = 5000;
	private boolean loop;

	private final PagerAdapter wrap = new PagerAdapter() {
		@Override
		public int getCount() {
			int n = getRealCount();
			return n > 1 ? n * ROUNDS : n;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return real.isViewFromObject(view, object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return real.instantiateItem(container, position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			real.destroyItem(container, position, object);
		}

		@Override
		public int getItemPosition(Object object) {
			// pages are made again on every data change
			return POSITION_NONE;
		}
	};

	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			int n = getRealCount();
			if (!loop) return;
			if (n > 1) {
				int item = getCurrentItem() + 1;
				if (item >= wrap.getCount()) setCurrentItem(middle() + item % n, false);
				else setCurrentItem(item, true);
			}
			postDelayed(this, loopTime);
		}
	};

	public LoopViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The number of pages of the given adapter. */
	public int getRealCount() {
		return real == null ? 0 : real.getCount();
	}

	private int middle() {
		return getRealCount() * ROUNDS / 2;
	}

	@Override
	public void setAdapter(PagerAdapter adapter) {
		super.setAdapter(null);
		real = adapter;
		super.setAdapter(adapter == null ? null : wrap);
		if (adapter != null) notifyDataSetChanged();
	}

	public void notifyDataSetChanged() {
		wrap.notifyDataSetChanged();
		int n = getRealCount();
		// keep the shown page, moved back to the middle
		if (n > 1) setCurrentItem(middle() + getCurrentItem() % n, false);
	}

	public void setLoop(boolean loop) {
		this.loop = loop;
		removeCallbacks(next);
		if (loop) postDelayed(next, loopTime);
	}

	public void setLoopTime(int ms) {
		loopTime = ms;
		setLoop(loop);
	}
}
