/*
 * Sends the home page's top-ad click report. A singleton bound to the application context builds a
 * JSON body of fid, is_coin and kd. It posts the body to url_focus_click through ApiUtil and
 * leaves the reply to the caller's handler.
 */
package com.tv.shidian.net;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.tv.shidian.R;

import org.json.JSONException;
import org.json.JSONObject;

/** Home page requests. */
public class HomeApi {
	/**
	 * Made once; a later getInstance returns it whatever context is passed.
	 */
	private static HomeApi api;
	protected Context context;

	private HomeApi(Context context) {
		this.context = context;
	}

	public static HomeApi getInstance(Context context) {
		if (api == null) {
			if (context.getApplicationContext() != null) {
				context = context.getApplicationContext();
			}
			api = new HomeApi(context);
		}
		return api;
	}

	/** Records a click on a top ad (fid), with its is_coin and kd. */
	public void focusClickGetCoin(Fragment fragment, String fid, String is_coin, String kd,
			TVHttpResponseHandler responseHandler) {
		String url = ApiUtil.throughEffectiveHostNet(context, R.string.url_focus_click);
		JSONObject obj = new JSONObject();
		try {
			// All three values are sent as strings, exactly as the caller gives them.
			obj.put("fid", fid);
			obj.put("is_coin", is_coin);
			obj.put("kd", kd);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiUtil.doPost(context, fragment, url, obj, null, responseHandler);
	}
}
