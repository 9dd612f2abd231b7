/*
 * Sends the scratch card request and reads its answer. getInstance keeps one instance bound to the
 * application context. getGgkInfo posts aid and type as a JSON body to the url_ggk_info address
 * through ApiUtil, and the caller's handler receives the reply. parseGgkInfo maps that reply text
 * onto GgkPrize with Gson.
 */
package com.tv.shidian.net;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.shidian.SDK.utils.GsonUtil;
import com.shidian.SDK.utils.exception.SDException;
import com.tv.shidian.R;
import com.tv.shidian.module.ggk.bean.GgkPrize;

import org.json.JSONException;
import org.json.JSONObject;

/** Scratch card (刮刮卡) requests. */
public class GgkApi {
	/**
	 * Created once by getInstance; later calls return it whatever context they pass.
	 */
	private static GgkApi api;
	protected Context context;

	private GgkApi(Context context) {
		this.context = context;
	}

	public static GgkApi getInstance(Context context) {
		if (api == null) {
			// The application context is kept so the singleton does not hold on to an activity;
			// the given context is used only when it has none.
			if (context.getApplicationContext() != null) {
				context = context.getApplicationContext();
			}
			api = new GgkApi(context);
		}
		return api;
	}

	/** Asks for the scratch card of the ad aid. */
	public void getGgkInfo(Fragment fragment, String aid, String type, TVHttpResponseHandler responseHandler) {
		String url = ApiUtil.throughEffectiveHostNet(context, R.string.url_ggk_info);
		JSONObject obj = new JSONObject();
		try {
			obj.put("aid", aid);
			obj.put("type", type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiUtil.doPost(context, fragment, url, obj, null, responseHandler);
	}

	/** The answer as a GgkPrize; null for an empty answer. */
	public GgkPrize parseGgkInfo(String data) throws SDException {
		return GsonUtil.fromJson(data, GgkPrize.class);
	}
}
