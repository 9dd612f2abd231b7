/*
 * Drives a looping rectangular ad carousel inside a given layout, made of a LoopViewPager, an
 * underline indicator and a text bar showing each ad's type, colour and summary. The constructor
 * finds the views, sets up the pager and links the adapter and indicator. New ads arrive through
 * notifyDataSetChanged. Page events come in through the indicator, which this class listens to.
 * They are passed to an optional outside listener before the text bar is refreshed. Pager
 * positions are reduced modulo the adapter count to get the data index.
 */
package com.tv.shidian.module.main.tv2.topAD;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.shidian.SDK.viewpagerindicator.UnderlinePageIndicator;
import com.shidian.SDK.widget.LoopViewPager;
import com.tv.shidian.R;

import java.util.ArrayList;

public class TopAdForRectangleView implements ViewPager.OnPageChangeListener {

	public TopAdForRectangleView(Context context, RelativeLayout view) {
		this.v_root = view;
		this.context = context;
		// init must come first because viewPager uses the views it finds.
		init();
		viewPager();
	}

	private RelativeLayout v_root;
	private Context context;
	private LinearLayout texthint_room;// 文字提示底栏容器
	private TextView tv_type;
	private TextView tv_adinfo;// TextView广告描述信息
	private LoopViewPager vp_loop;// 广告循环图
	private UnderlinePageIndicator indicator;// 页面指示器
	private TopADPagerAdapter top_ad_adapter;
	private ViewPager.OnPageChangeListener mListener;
	private ArrayList<TopAdItem> list = new ArrayList<TopAdItem>();// 每页存储

	/**
	 * 初始化各视图
	 */
	private void init() {
		texthint_room = (LinearLayout) v_root.findViewById(R.id.ll_top_ad_texthint);
		tv_type = (TextView) v_root.findViewById(R.id.home_page_top_ad_type);
		tv_adinfo = (TextView) v_root.findViewById(R.id.home_page_top_ad_info);
		vp_loop = (LoopViewPager) v_root.findViewById(R.id.home_page_top_vp_rectangle);/// 方形的
		indicator = (UnderlinePageIndicator) v_root.findViewById(R.id.home_page_top_vp_indicator_rectangle);
	}

	public void setTextHintVisibility(int visibility) {
		texthint_room.setVisibility(visibility);
	}

	private void viewPager() {
		indicator.setDrawingCacheBackgroundColor(context.getResources().getColor(R.color.main_page_top_ad_indicator_nor));
		indicator.setSelectedColor(context.getResources().getColor(R.color.main_page_top_ad_indicator_sel));
		// The adapter starts without data; it gets a list only through notifyDataSetChanged.
		top_ad_adapter = new TopADPagerAdapter(context, null);
		vp_loop.setPageMargin(10);
		vp_loop.setLoopTime(5000);// 设置轮播间隔
		indicator.setFades(false);// 取消指示器的隐藏、显示渐变动画
		// Page changes are received through the indicator once setViewPager links it to the pager.
		indicator.setOnPageChangeListener(this);
		setAdapter();
	}

	private void setAdapter() {
		vp_loop.setAdapter(top_ad_adapter);
		indicator.setViewPager(vp_loop);
	}

	/**
	 * 文字底栏的（广告类型）（广告描述）
	 */
	private void setAdInfoForPageChange(int position) {
		if (list.size() != 0) {
			TopAdItem item = list.get(position);
			// Fallback colour kept when the ad's colour string is missing or cannot be parsed.
			int color = -5915050;// 默认颜色
			try {
				color = Color.parseColor(item.getColor());
			} catch (Exception e) {

			}

			tv_type.setBackgroundColor(color);
			tv_type.setText(item.getType());
			tv_adinfo.setText(item.getSummary());
		}
	}

	public void setLoop(boolean isLoop) {
		vp_loop.setLoop(isLoop);
	}

	public int getCurrentItem() {
		int item = vp_loop.getCurrentItem();
		if (top_ad_adapter.getCount() > 0) {
			// Example: with 3 ads, a loop index of 7 gives 7 % 3 = 1; with no ads the raw index is
			// returned.
			item %= top_ad_adapter.getCount();// 循环页位置换算为实际数据位置
		}
		return item;
	}

	public void notifyDataSetChanged(ArrayList<TopAdItem> list) {
		// A null or empty list is ignored, so the previous ads and text bar stay as they were.
		if (list != null)
			if (list.size() != 0) {
				this.list = list;
				top_ad_adapter.notifyDataSetChanged(list);
				vp_loop.notifyDataSetChanged();
				// Refreshes the text bar for the page now shown, reduced to a data index.
				setAdInfoForPageChange(vp_loop.getCurrentItem() % top_ad_adapter.getCount());
			}
	}

	/**
	 * 内部监听到的翻页事件向外回调
	 */
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.mListener = listener;
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		this.top_ad_adapter.setOnItemClickListener(listener);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null)
			mListener.onPageScrollStateChanged(state);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null)
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
	}

	/**
	 * 上一页，下一页
	 */
	@Override
	public void onPageSelected(int position) {
		if (mListener != null)
			mListener.onPageSelected(position);
		// The text bar is updated after the outside listener runs; with a zero count the raw
		// position is passed on.
		setAdInfoForPageChange(top_ad_adapter.getCount() != 0 ? (position % top_ad_adapter.getCount()) : position);

	}
}
