/*
 * Requests one store's goods and parses the shop answers. getStoreList posts store_id to
 * url_shop_store_list through ApiUtil. parseShopList turns the reply's "list" array into
 * ShopList_Item objects with Gson, and parseGoodsPage reads the next page number. parseChange and
 * parseShopDetail map whole replies onto beans through parse. Every parser reports bad data as
 * JSONException, so callers handle one kind of parse failure; parseShopList can also pass on
 * SDException.
 */
package com.tv.shidian.net;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.shidian.SDK.gson.reflect.TypeToken;
import com.shidian.SDK.utils.GsonUtil;
import com.shidian.SDK.utils.exception.SDException;
import com.tv.shidian.R;
import com.tv.shidian.module.shop.bean.ShopChangeBean;
import com.tv.shidian.module.shop.bean.ShopDetailBean;
import com.tv.shidian.module.shop.bean.ShopList_Item;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/** Exchange shop: the goods list of a store, and the parsing of the shop answers. */
public class ShopListApi {
	/**
	 * One instance per process, bound to the first caller's application context.
	 */
	private static ShopListApi api;
	protected Context context;

	private ShopListApi(Context context) {
		this.context = context;
	}

	public static ShopListApi getInstance(Context context) {
		if (api == null) {
			if (context.getApplicationContext() != null) {
				context = context.getApplicationContext();
			}
			api = new ShopListApi(context);
		}
		return api;
	}

	/** The goods of one store; answered like the shop list ("list"). */
	public void getStoreList(Fragment fragment, String store_id, TVHttpResponseHandler responseHandler) {
		String url = ApiUtil.throughEffectiveHostNet(context, R.string.url_shop_store_list);
		JSONObject obj = new JSONObject();
		try {
			obj.put("store_id", store_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiUtil.doPost(context, fragment, url, obj, null, responseHandler);
	}

	/** The cells of "list". */
	public ArrayList<ShopList_Item> parseShopList(String data) throws SDException, JSONException {
		// The array is written back to text so Gson can read it, and the anonymous TypeToken keeps
		// the generic element type at run time. A missing "list" key throws JSONException.
		return GsonUtil.fromJson(new JSONObject(data).getJSONArray("list").toString(),
				new TypeToken<ArrayList<ShopList_Item>>() {
				}.getType());
	}

	/** "p": the page to ask for next. */
	public int parseGoodsPage(String data) throws JSONException {
		// getInt throws when "p" is missing or not a number; a numeric string such as "2" is also
		// accepted.
		return new JSONObject(data).getInt("p");
	}

	public ShopChangeBean parseChange(String data) throws JSONException {
		return parse(data, ShopChangeBean.class);
	}

	public ShopDetailBean parseShopDetail(String data) throws JSONException {
		return parse(data, ShopDetailBean.class);
	}

	/**
	 * Shared by the bean parsers: turns Gson's SDException into a JSONException with the same
	 * message, so both public parsers declare only JSONException.
	 */
	private <T> T parse(String data, Class<T> cls) throws JSONException {
		try {
			return GsonUtil.fromJson(data, cls);
		} catch (SDException e) {
			throw new JSONException(e.getMessage());
		}
	}
}
