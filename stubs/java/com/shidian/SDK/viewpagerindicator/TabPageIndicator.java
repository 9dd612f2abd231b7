// Stand-in for the maker SDK's TabPageIndicator: a scrolling row of page-title tabs bound to a ViewPager.
package com.shidian.SDK.viewpagerindicator;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Tabs take the style the theme sets under vpiTabPageIndicatorStyle; the current tab is selected. */
public class TabPageIndicator extends HorizontalScrollView {
	private final LinearLayout tabs;
	private ViewPager pager;
	private int marginLeft, marginRight;

	private final ViewPager.SimpleOnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			select(position);
		}
	};

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		tabs = new LinearLayout(context);
		addView(tabs, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	/** Left and right margins of each tab, from the next notifyDataSetChanged on. */
	public void setItemLayoutParams(int left, int right) {
		marginLeft = left;
		marginRight = right;
	}

	public void setViewPager(ViewPager viewPager) {
		if (pager != null) pager.removeOnPageChangeListener(pageListener);
		pager = viewPager;
		pager.addOnPageChangeListener(pageListener);
		notifyDataSetChanged();
	}

	/** Makes the tabs again from the pager's page titles. */
	public void notifyDataSetChanged() {
		tabs.removeAllViews();
		// A pager with no adapter leaves the row with no tabs here, while the library class throws
		// IllegalStateException from setViewPager.
		PagerAdapter adapter = pager.getAdapter();
		int n = adapter == null ? 0 : adapter.getCount();
		for (int i = 0; i < n; i++) {
			final int page = i;
			TextView tab = new TextView(getContext(), null, com.shidian.SDK.R.attr.vpiTabPageIndicatorStyle);
			tab.setText(adapter.getPageTitle(i));
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(page);
				}
			});
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			lp.setMargins(marginLeft, 0, marginRight, 0);
			tabs.addView(tab, lp);
		}
		select(pager.getCurrentItem());
		requestLayout();
	}

	private void select(int position) {
		for (int i = 0; i < tabs.getChildCount(); i++) tabs.getChildAt(i).setSelected(i == position);
		final View tab = tabs.getChildAt(position);
		if (tab != null) post(new Runnable() {
			@Override
			public void run() {
				smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
			}
		});
	}
}
