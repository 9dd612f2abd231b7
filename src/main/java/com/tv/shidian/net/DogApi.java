/*
 * Wraps the dog-themed gold and shop endpoints as a process-wide singleton that builds JSON POST
 * bodies and hands them to ApiUtil.doPost with a caller-supplied TVHttpResponseHandler. Each
 * method resolves its endpoint through ApiUtil.throughEffectiveHostNet from a string resource,
 * puts the request fields into a JSONObject, and posts it. The list methods send a page under "p"
 * with an explicit 20000 timeout, while the shop methods use the doPost overload without one.
 * getShopChange also adds an MD5 sign computed from the stored user id and its own arguments.
 */
package com.tv.shidian.net;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.shidian.SDK.utils.MD5;
import com.shidian.SDK.utils.StringUtil;
import com.shidian.tv.daqingtv.R;
import com.tv.shidian.sharedata.UserDataUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class DogApi {
	/**
	 * Single shared instance created by the first getInstance call; later calls return it and
	 * ignore the context they pass.
	 */
	private static DogApi api;
	protected Context context;

	private DogApi(Context context) {
		this.context = context;
	}

	public static DogApi getInstance(Context context) {
		if (api == null) {
			if (context.getApplicationContext() != null) {
				// The application context is preferred because the singleton keeps it for the life
				// of the process; the given context is kept only when getApplicationContext
				// returns null.
				context = context.getApplicationContext();
			}
			api = new DogApi(context);
		}
		return api;
	}

	/**
	 * Posts the page string as "p" to the past-list endpoint; the page is sent exactly as given,
	 * with no parsing or range check here.
	 */
	public void getPastList(Fragment fragment, String page,
			TVHttpResponseHandler responseHandler) {
		String url = ApiUtil.throughEffectiveHostNet(context,
				R.string.url_dog_past_list);
		JSONObject obj = new JSONObject();
		try {
			obj.put("p", page);
		} catch (JSONException e) {
			e.printStackTrace();
			String err = StringUtil.getStringByID(context,
					R.string.get_data_err);
			Throwable throwable = new Throwable(err);
			// A JSON error is reported to the handler with status 40002, null headers, an empty
			// body and the localized get_data_err message.
			responseHandler.onFailure(40002, null, "",
					throwable);
		}
		// The 20000 timeout is passed explicitly here and in the three "Me" list methods below.
		ApiUtil.doPost(context, fragment, url, obj, null, 20000,
				responseHandler);
	}

	/**
	 * Same body, error handling and timeout as getPastList; only the endpoint resource differs, as
	 * it also does in getMeShopList and getMeGameList.
	 */
	public void getMeGoldList(Fragment fragment, String page,
			TVHttpResponseHandler responseHandler) {
		String url = ApiUtil.throughEffectiveHostNet(context,
				R.string.url_dog_me_gold_list);
		JSONObject obj = new JSONObject();
		try {
			obj.put("p", page);
		} catch (JSONException e) {
			e.printStackTrace();
			String err = StringUtil.getStringByID(context,
					R.string.get_data_err);
			Throwable throwable = new Throwable(err);
			responseHandler.onFailure(40002, null, "",
					throwable);
		}
		ApiUtil.doPost(context, fragment, url, obj, null, 20000,
				responseHandler);
	}
	public void getMeShopList(Fragment fragment, String page,
			TVHttpResponseHandler responseHandler) {
		String url = ApiUtil.throughEffectiveHostNet(context,
				R.string.url_dog_me_shop_list);
		JSONObject obj = new JSONObject();
		try {
			obj.put("p", page);
		} catch (JSONException e) {
			e.printStackTrace();
			String err = StringUtil.getStringByID(context,
					R.string.get_data_err);
			Throwable throwable = new Throwable(err);
			responseHandler.onFailure(40002, null, "",
					throwable);
		}
		ApiUtil.doPost(context, fragment, url, obj, null, 20000,
				responseHandler);
	}
	public void getMeGameList(Fragment fragment, String page,
			TVHttpResponseHandler responseHandler) {
		String url = ApiUtil.throughEffectiveHostNet(context,
				R.string.url_dog_me_game_list);
		JSONObject obj = new JSONObject();
		try {
			obj.put("p", page);
		} catch (JSONException e) {
			e.printStackTrace();
			String err = StringUtil.getStringByID(context,
					R.string.get_data_err);
			Throwable throwable = new Throwable(err);
			responseHandler.onFailure(40002, null, "",
					throwable);
		}
		ApiUtil.doPost(context, fragment, url, obj, null, 20000,
				responseHandler);
	}

	public void getShopList(Fragment fragment, String p,
			TVHttpResponseHandler responseHandler) {
		String url = ApiUtil.throughEffectiveHostNet(context,
				R.string.url_dog_shop_list);
		JSONObject obj = new JSONObject();
		try {
			obj.put("p", p);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Uses the doPost overload without a timeout argument, and a JSON error here is only
		// printed, never reported to the handler.
		ApiUtil.doPost(context, fragment, url, obj, null, responseHandler);
	}

	public void getShopDetail(Fragment fragment, String pid,
			TVHttpResponseHandler responseHandler) {
		String url = ApiUtil.throughEffectiveHostNet(context,
				R.string.url_dog_shop_info);
		JSONObject obj = new JSONObject();
		try {
			// The product id travels under "pid", the same key that getShopChange and
			// getChangeDetailData use.
			obj.put("pid", pid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiUtil.doPost(context, fragment, url, obj, null, responseHandler);
	}

	public void getShopChange(Fragment fragment, String pid, String cnum,
			String key, TVHttpResponseHandler responseHandler) {
		String url = ApiUtil.throughEffectiveHostNet(context,
				R.string.url_dog_shop_change);
		JSONObject obj = new JSONObject();
		try {
			obj.put("pid", pid);
			obj.put("cnum", cnum);
			// "key" is sent in the body but is not part of the signed string below.
			obj.put("key", key);
			UserDataUtils ud=new UserDataUtils(context);
			// The uid comes from the stored user data at call time, so the sign reflects whoever
			// is logged in when the exchange is sent.
			String uid=ud.getUid();
			// Fields are joined with no separators in a fixed order: with uid "7", pid "3" and
			// cnum "2" the string starts "uid=7pid=3cnum=2ac=", so reordering them or adding
			// separators changes every sign.
			String signidStr="uid="+uid+"pid="+pid+"cnum="+cnum+"ac=YOUR_SIGN_SALT";
			String sign=MD5.getMD5(signidStr);
			obj.put("sign", sign);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiUtil.doPost(context, fragment, url, obj, null, responseHandler);
	}

	public void getGold(Fragment fragment, TVHttpResponseHandler responseHandler) {
		String url = ApiUtil.throughEffectiveHostNet(context,
				R.string.url_dog_get_gold);
		JSONObject obj = new JSONObject();
		// Sends an empty JSON object as the body; the user is not named in it.
		ApiUtil.doPost(context, fragment, url, obj, null, responseHandler);
	}

	/**
	 * 获取详情数据
	 * 
	 * @param fragment
	 * @param pid
	 * @param responseHandler
	 */
	public void getChangeDetailData(Fragment fragment, String pid,
			TVHttpResponseHandler responseHandler) {
		// Posts pid to the shop-show endpoint, which differs from the shop-info endpoint used by
		// getShopDetail.
		String url=ApiUtil.throughEffectiveHostNet(context, R.string.url_dog_shop_show);
		JSONObject obj=new JSONObject();
		try {
			obj.put("pid", pid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiUtil.doPost(context, fragment, url, obj, null, responseHandler);
	}
	
}
