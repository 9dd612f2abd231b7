/*
 * Fetches and parses the surprise and "king" lists as a process-wide singleton bound to the
 * application context. The request methods resolve a URL, optionally put an id under "id", and
 * post through ApiUtil.doPost with a 20000 timeout. parseSurprise turns returned JSON array text
 * into SurpriseListItem objects with GsonUtil.
 */
package com.tv.shidian.net;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.shidian.SDK.gson.reflect.TypeToken;
import com.shidian.SDK.utils.GsonUtil;
import com.shidian.SDK.utils.SDLog;
import com.shidian.SDK.utils.exception.SDException;
import com.tv.shidian.R;
import com.tv.shidian.module.surprise.bean.SurpriseListItem;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SurpriseApi {
	/**
	 * Created on the first getInstance call; later callers share it regardless of the context they
	 * pass.
	 */
	private static SurpriseApi api;
	protected Context context;

	private SurpriseApi(Context context) {
		this.context = context;
	}

	public static SurpriseApi getInstance(Context context) {
		if (api == null) {
			if (context.getApplicationContext() != null) {
				context = context.getApplicationContext();
			}
			api = new SurpriseApi(context);
		}
		return api;
	}

	public void getSurList(int surl, Fragment fragment,
			TVHttpResponseHandler responseHandler) {
		// surl is a string resource id chosen by the caller, so one method serves any list
		// endpoint stored as a resource.
		String url = ApiUtil.throughEffectiveHostNet(context, surl);
		ApiUtil.doPost(context, fragment, url, null, null, 20000,
				responseHandler);
		// The log line runs right after the request is handed to doPost, before any response
		// arrives.
		SDLog.i("info=====>", "getSurList");
	}

	public ArrayList<SurpriseListItem> parseSurprise(String data)
			throws SDException {
		// Expects a JSON array string; a parse failure propagates as SDException.
		ArrayList<SurpriseListItem> surprise_list = (ArrayList<SurpriseListItem>) GsonUtil
				.fromJson(data, new TypeToken<ArrayList<SurpriseListItem>>() {
				}.getType());
		SDLog.i("info=====>", "parseSurprise" + surprise_list);
		return surprise_list;
	}

	public void getOldSurList(Fragment fragment,
			TVHttpResponseHandler responseHandler) {
		String url = ApiUtil.throughEffectiveHostNet(context,
				R.string.url_old_list);
		ApiUtil.doPost(context, fragment, url, null, null, 20000,
				responseHandler);
	}

	public void getOldList(Fragment fragment, String wqid,
			TVHttpResponseHandler responseHandler) {
		String url = ApiUtil.throughEffectiveHostNet(context,
				R.string.url_oldsur_list);
		JSONObject obj = new JSONObject();
		try {
			// The caller's wqid is sent under the key "id".
			obj.put("id", wqid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiUtil.doPost(context, fragment, url, obj, null, 20000,
				responseHandler);

	}

	public void getKingList(Fragment fragment,
			TVHttpResponseHandler responseHandler) {
		String url = ApiUtil.throughEffectiveHostNet(context,
				R.string.url_king_list);
		ApiUtil.doPost(context, fragment, url, null, null, 20000,
				responseHandler);
	}

	public void getOldKingList(Fragment fragment,
			TVHttpResponseHandler responseHandler) {
		String url = ApiUtil.throughEffectiveHostNet(context,
				R.string.url_king_oldlist);
		ApiUtil.doPost(context, fragment, url, null, null, 20000,
				responseHandler);
	}

	public void getOldKingMon(Fragment fragment, String wqid,
			TVHttpResponseHandler responseHandler) {
		String url = ApiUtil.throughEffectiveHostNet(context,
				R.string.url_king_suplist);
		JSONObject obj = new JSONObject();
		try {
			// Uses the same "id" key as getOldList, but posts to the king-suplist endpoint.
			obj.put("id", wqid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiUtil.doPost(context, fragment, url, obj,null, 20000,
				responseHandler);
	}
}
