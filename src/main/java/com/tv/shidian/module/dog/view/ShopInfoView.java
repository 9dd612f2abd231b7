/*
 * A list row that shows one ShopBean: its picture, name, change time, buy id, consume time and a
 * status badge. init() must run once the layout's children exist, because updataView only writes
 * into the fields that init fills.
 */
package com.tv.shidian.module.dog.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.shidian.SDK.imageloader.core.ImageLoader;
import com.shidian.SDK.utils.ImageLoaderUtil;
import com.shidian.tv.daqingtv.R;
import com.tv.shidian.module.dog.bean.ShopBean;

public class ShopInfoView extends LinearLayout {

	ImageView changeshop_pic;
	TextView changeshop_name;	
	TextView changeshop_time;
	TextView changeshop_uunum;
	TextView changeshop_usetime;
	ImageView changeshop_isuse;
	
	public ShopInfoView(Context context) {
		super(context);
	}

	public ShopInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	/**
	 * Looks up the six children by id. findViewById returns null for an id that is not in this
	 * view's tree, so a later updataView would then fail on that field.
	 */
	public void init(){
		changeshop_pic=(ImageView)findViewById(R.id.shop_record_product_pic);
		changeshop_name=(TextView)findViewById(R.id.shop_detail_product_name);
		changeshop_time=(TextView)findViewById(R.id.shop_detail_product_time_change);
		changeshop_uunum=(TextView)findViewById(R.id.shop_detail_product_num);
		changeshop_usetime=(TextView)findViewById(R.id.shop_detail_product_time);
		changeshop_isuse=(ImageView)findViewById(R.id.iv_shop_exchange_button);		
	}
	
	public void updataView(ShopBean item){
		// Cancels any pending load on this ImageView first, so a reused row cannot show an image
		// that was requested for an earlier item.
		ImageLoader.getInstance().cancelDisplayTask(changeshop_pic);
		ImageLoader.getInstance().displayImage(item.getImageurl(), changeshop_pic,ImageLoaderUtil.getDisplayImageOptions(true, com.tv.shidian.res.R.drawable.def_img));
		changeshop_name.setText(item.getName());
		changeshop_time.setText(item.getChange());
		changeshop_uunum.setText(item.getBuyuuid());
		changeshop_usetime.setText(item.getConsume());
		// Default badge background. The last branch below only hides the badge and keeps this
		// background.
		changeshop_isuse.setBackgroundResource(R.drawable.shop_record_shuiyin);
		// The flag must not be null. "-1" shows the expired badge, "1" shows the record badge, and
		// any other value hides the badge but keeps its layout space.
		String isduihuan=item.getFlag();
		if (isduihuan.equals("-1")) {
			changeshop_isuse.setVisibility(View.VISIBLE);
			changeshop_isuse.setBackgroundResource(R.drawable.goods_outtime);
		}else if(isduihuan.equals("1")){
			changeshop_isuse.setVisibility(View.VISIBLE);
			changeshop_isuse.setBackgroundResource(R.drawable.shop_record_shuiyin);
		}else{
			changeshop_isuse.setVisibility(View.INVISIBLE);
		}
	}
}
