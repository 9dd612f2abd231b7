/*
 * Custom root view of a shop cell. The layout inflater builds it through the AttributeSet
 * constructor, init then looks up its child views once, and updataView fills them for one item or
 * blanks the cell.
 */
package com.tv.shidian.module.shop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.shidian.SDK.imageloader.core.ImageLoader;
import com.shidian.SDK.utils.ImageLoaderUtil;
import com.tv.shidian.R;
import com.tv.shidian.module.shop.bean.ShopList_Item;

/** One cell of the exchange shop grid (root of game_dog_shop_item): image, name and price. */
public class ShopViewItem extends LinearLayout {
	private ImageView iv_img;
	private TextView tv_name, tv_coin;

	public ShopViewItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Must run after the children are inflated and before the first updataView; otherwise the
	 * fields are still null.
	 */
	public void init() {
		iv_img = (ImageView) findViewById(R.id.shop_item_img);
		tv_name = (TextView) findViewById(R.id.shop_item_name);
		tv_coin = (TextView) findViewById(R.id.shop_item_coin);
	}

	/** A null item is a blank cell padding the last row; all columns look alike. */
	public void updataView(ShopList_Item item, int column) {
		// INVISIBLE rather than GONE, so a blank cell still takes its space and the last row keeps
		// the grid's column widths.
		setVisibility(item == null ? INVISIBLE : VISIBLE);
		if (item == null) return;
		tv_name.setText(item.getName());
		tv_coin.setText(item.getCoin());
		ImageLoader.getInstance().displayImage(item.getImg_url(), iv_img,
				ImageLoaderUtil.getDisplayImageOptions(true, R.drawable.def_img));
	}
}
