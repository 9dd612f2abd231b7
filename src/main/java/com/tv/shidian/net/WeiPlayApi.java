/*
 * Builds JSON request bodies for two micro-broadcast endpoints and posts them through ApiUtil,
 * with results going to the caller's TVHttpResponseHandler. One lazily created instance holds the
 * context used to resolve URLs and error strings.
 */
package com.tv.shidian.net;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.shidian.SDK.utils.StringUtil;
import com.tv.shidian.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微播
 */
public class WeiPlayApi {
	/**
	 * Created on the first getInstance call and reused after that, so contexts passed later are
	 * ignored.
	 */
	private static WeiPlayApi api;
    protected Context context;

    private WeiPlayApi(Context context) {
        this.context = context;
    }

    public static WeiPlayApi getInstance(Context context) {
        if (api == null) {
            // Prefers the application context, so the long-lived singleton does not hold on to an
            // Activity.
            if (context.getApplicationContext() != null) {
                context = context.getApplicationContext();
            }
            api = new WeiPlayApi(context);
        }
        return api;
    }
	
	
	/**
	 * 微播
	 * */
	public void getWeiPlayList(Fragment fragment,String tid,String p,TVHttpResponseHandler responseHandler) {
		// Resolves the endpoint from a string resource through ApiUtil on each call.
		String apiUrl = ApiUtil.throughEffectiveHostNet(context, R.string.url_wei_play);
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("tid", tid);
			jsonObject.put("p", p);
		} catch (JSONException e) {
			e.printStackTrace();
			String errorStr = StringUtil.getStringByID(context, R.string.get_data_err);
			Throwable err = new Throwable(errorStr);
			// Reports the JSON error to the handler with code 40002, a null second argument and an
			// empty body.
			responseHandler.onFailure(40002, null, "", err);
		}
		// The timeout is 20 * 1000 = 20000 milliseconds.
		ApiUtil.doPost(context, fragment, apiUrl, jsonObject, null, 20 * 1000, responseHandler);
	}

	/**
	 * 微播内容
	 */
	public void openWeiPlay(Fragment fragment,String nid,String news_url,String open_flag,String fastid,String lastid,TVHttpResponseHandler responseHandler) {
		// Follows the same flow as getWeiPlayList, with five content fields in the body.
		String apiUrl = ApiUtil.throughEffectiveHostNet(context, R.string.url_wei_play_info);
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("nid", nid);
			jsonObject.put("news_url", news_url);
			jsonObject.put("open_flag", open_flag);
			jsonObject.put("fastid", fastid);
			jsonObject.put("lastid", lastid);
		} catch (JSONException e) {
			e.printStackTrace();
			String errorStr = StringUtil.getStringByID(context, R.string.get_data_err);
			Throwable err = new Throwable(errorStr);
			responseHandler.onFailure(40002,null,"", err);
		}
		ApiUtil.doPost(context, fragment, apiUrl, jsonObject, null, 20 * 1000, responseHandler);
	}

}
