/*
 * Turns backend configuration JSON into app objects; here the home menu list, which GsonUtil
 * parses into MenuItems.
 */
package com.tv.shidian.net;

import android.content.Context;

import com.shidian.SDK.gson.reflect.TypeToken;
import com.shidian.SDK.utils.GsonUtil;
import com.shidian.SDK.utils.exception.SDException;
import com.tv.shidian.module.main.tv2.menu.MenuItem;

import java.util.ArrayList;

/**
 * 后台配置接口
 */
public class BackendApi {
	private static BackendApi api;

	/** context is not needed. */
	public static BackendApi getInstance(Context context) {
		// Created on first use and then reused by every caller.
		if (api == null) api = new BackendApi();
		return api;
	}

	/** Parses a menu array (the "quickfun" value) into MenuItems. */
	public ArrayList<MenuItem> paserHomeMenus(String data) throws SDException {
		// The anonymous TypeToken keeps the element type, so Gson builds MenuItem objects rather
		// than plain maps.
		return GsonUtil.fromJson(data, new TypeToken<ArrayList<MenuItem>>() {
		}.getType());
	}
}
