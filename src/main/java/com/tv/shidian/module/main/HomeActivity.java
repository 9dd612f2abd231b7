/*
 * Entry screen. It prepares the cache and the image loader itself, since it does not extend
 * BasicActivity. It shows main_layout with a plain dark grey panel as the sliding menu's back
 * layer and adds the configured home fragment once. On every creation it fetches the weather,
 * stores it, and posts it on the event bus.
 */
package com.tv.shidian.module.main;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.FrameLayout;

import com.shidian.SDK.slidingmenu.app.SlidingFragmentActivity;
import com.tv.shidian.ConfigTV;
import com.tv.shidian.R;
import com.shidian.SDK.imageloader.core.ImageLoader;
import com.tv.shidian.utils.CacheUtils;
import com.shidian.SDK.event.EventBus;
import com.tv.shidian.module.main.tv3NewsEdition.eventbus.onWeatherChangeEvent;
import com.tv.shidian.net.ApiUtil;
import com.tv.shidian.net.TVHttpResponseHandler;
import com.tv.shidian.sharedata.ShareData;

import org.apache.http.Header;

/**
 * 首页: shows ConfigTV.getHomeFragment() with a menu behind it.
 */
public class HomeActivity extends SlidingFragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Done before super.onCreate, as in BasicActivity, so fragments restored by super already
		// find the cache and loader ready.
		CacheUtils.init(this);
		ImageLoader.getInstance().init(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_layout);
		FrameLayout menu = new FrameLayout(this);
		menu.setBackgroundColor(Color.DKGRAY);
		setBehindContentView(menu);
		// Only on a fresh start; after recreation, the fragment manager restores the fragment
		// already added under this tag.
		if (savedInstanceState == null) {
			String name = ConfigTV.getHomeFragment().getName();
			// Tagged with its class name, so the fragment can later be looked up by that name.
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.main_layout_root, Fragment.instantiate(this, name), name).commit();
		}
		// The weather of the news edition's head: kept, then posted to the shown home
		ApiUtil.doPost(this, null, ApiUtil.throughEffectiveHostNet(this, R.string.url_weather), null, null, new TVHttpResponseHandler() {
			@Override
			public void onSuccessDecrypt(int statusCode, Header[] headers, String responseString) {
				// Stored before posting. The post reaches only subscribers registered at that
				// moment, while the stored copy stays available to later readers.
				new ShareData(HomeActivity.this).saveWeatherJsonStr(responseString);
				EventBus.getDefault().post(new onWeatherChangeEvent(responseString));
			}

			// A failed fetch changes nothing; any stored weather stays as it was.
			@Override
			public void onFailureDecrypt(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			}
		});
	}
}
