/*
 * Reads single settings out of the backend JSON stored by ShareData, parsing the stored text again
 * on every call.
 */
package com.tv.shidian.net;

import android.content.Context;

import com.shidian.SDK.utils.JSONUitls;
import com.tv.shidian.sharedata.ShareData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads values of the stored backend settings (ShareData.getBackend).
 */
public class BackendUtil {
	private static BackendUtil backendUtil;
	protected Context context;

	protected BackendUtil(Context context) {
		this.context = context;
	}

	public static BackendUtil getInstance(Context context) {
		if (backendUtil == null) {
			// Keeps the application context when there is one, so the singleton holds no activity;
			// the first caller's context serves all later ones.
			if (context.getApplicationContext() != null) {
				context = context.getApplicationContext();
			}
			backendUtil = new BackendUtil(context);
		}
		return backendUtil;
	}

	/**
	 * 摇金币背景图片; "" when the stored backend text is not valid JSON or has no "admenu101atmp".
	 */
	public String getYybBackGround() {
		String ret = "";
		try {
			ret = JSONUitls.getString(new JSONObject(new ShareData(context).getBackend()), "admenu101atmp", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ret;
	}
}
