/*
 * Parses exchange detail JSON into a ChangeDetailItem with GsonUtil, through a shared instance
 * created on first use.
 */
package com.tv.shidian.net;

import android.content.Context;

import com.shidian.SDK.utils.GsonUtil;
import com.shidian.SDK.utils.exception.SDException;
import com.tv.shidian.module.user.coinchanged.bean.ChangeDetailItem;

import org.json.JSONException;

/** Parsing of the exchanged prizes (兑换记录). */
public class CoinChangeApi {
	private static CoinChangeApi api;

	/** context is not needed. */
	public static CoinChangeApi getInstance(Context context) {
		if (api == null) api = new CoinChangeApi();
		return api;
	}

	/** The prize detail object {name, img_url, url}. */
	public ChangeDetailItem parseChangeDetail(String data) throws JSONException {
		try {
			return GsonUtil.fromJson(data, ChangeDetailItem.class);
		} catch (SDException e) {
			// SDException is rethrown as JSONException with the same message, so callers handle
			// only JSON errors.
			throw new JSONException(e.getMessage());
		}
	}
}
