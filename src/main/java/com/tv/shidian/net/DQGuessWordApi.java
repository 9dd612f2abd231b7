/*
 * Posts the user's chosen answer, together with the identifiers that accompany it, as one JSON
 * body through ApiUtil.doPost to the yaojinbi guess-upload URL. A single lazily created instance
 * holds the context used to resolve that URL and the error text.
 */
package com.tv.shidian.net;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.shidian.SDK.utils.StringUtil;
import com.tv.shidian.res.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 猜一猜
 * 
 */

public class DQGuessWordApi {
	private static DQGuessWordApi api;
	protected Context context;

	private DQGuessWordApi(Context context) {
		this.context = context;
	}

	/**
	 * Stores the application context when one exists; context arguments after the first call are
	 * ignored.
	 */
	public static DQGuessWordApi getInstance(Context context) {
		if (api == null) {
			if (context.getApplicationContext() != null) {
				context = context.getApplicationContext();
			}
			api = new DQGuessWordApi(context);
		}
		return api;
	}

	/* 用户选择提交数据 */
	public void uploadGuessWord(Fragment fragment, String yaotype, String hdflag, String aid, String did, String adid,
			String tid, String seqid, String answerk, TVHttpResponseHandler responseHandler) {
		// Each argument is copied unchanged under a key with its own parameter name, and none is
		// checked or transformed.
		String url = ApiUtil.throughEffectiveHostNet(context, R.string.url_yaojinbi_upload_guess);
		JSONObject obj = new JSONObject();
		try {
			obj.put("yaotype", yaotype);
			obj.put("hdflag", hdflag);
			obj.put("aid", aid);
			obj.put("did", did);
			obj.put("adid", adid);
			obj.put("tid", tid);
			obj.put("seqid", seqid);
			obj.put("answerk", answerk);
		} catch (JSONException e) {
			e.printStackTrace();
			// The error text comes from the daqingtv R class, while the URL comes from
			// com.tv.shidian.res.R.
			String err = StringUtil.getStringByID(context, com.shidian.tv.daqingtv.R.string.get_data_err);
			Throwable throwable = new Throwable(err);
			responseHandler.onFailure(40002, null, "", throwable);
		}
		ApiUtil.doPost(context, fragment, url, obj, null, 20000, responseHandler);
	}

}
