/*
 * Reads and writes the app's saved settings in the private "share_data" preferences file. String
 * values go through get and save, and a missing key reads as an empty string. Two getters have no
 * keys of their own and pick parts out of the saved backend JSON instead. Writes use apply, so
 * they return at once and reach disk later, while reads through the same SharedPreferences see
 * them immediately.
 */
package com.tv.shidian.sharedata;

import android.content.Context;
import android.content.SharedPreferences;

import com.tv.shidian.utils.newFunctionOptions;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本地保存的应用数据 (SharedPreferences)
 */
public class ShareData {
	private static final String NAME = "share_data";
	private SharedPreferences sp;
	/**
	 * Used only to reach newFunctionOptions in isShowTVIcon.
	 */
	private Context context;

	public ShareData(Context context) {
		this.context = context;
		sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	private String get(String key) {
		// Returns an empty string for a key that has never been saved, so callers check for empty
		// text, not null.
		return sp.getString(key, "");
	}

	private void save(String key, String value) {
		sp.edit().putString(key, value).apply();
	}

	/** 是否第一次启动; true until saveFirst is called. */
	public boolean getFirst() {
		// Defaults to true, so a fresh install reports a first start until saveFirst writes false.
		return sp.getBoolean("first", true);
	}

	public void saveFirst() {
		sp.edit().putBoolean("first", false).apply();
	}

	/** 摇金币声音开关 */
	public boolean getYjbSound() {
		// Defaults to on when yjb_sound has never been saved.
		return sp.getBoolean("yjb_sound", true);
	}

	/** 是否显示头部台标; the same setting as newFunctionOptions.isShowMainTVIcon. */
	public boolean isShowTVIcon() {
		return newFunctionOptions.getInstance(context).isShowMainTVIcon();
	}

	/** 后台配置 JSON */
	public String getBackend() {
		return get("backend");
	}

	public void saveBackend(String json) {
		save("backend", json);
	}

	/** 首页默认数据 JSON (with "quickfun") */
	public String getLocalDefaultData() {
		return get("local_default_data");
	}

	public void saveLocalDefaultData(String json) {
		save("local_default_data", json);
	}

	public String getInformationResponseStr() {
		return get("information_response");
	}

	public void saveInformationResponseStr(String str) {
		save("information_response", str);
	}

	public String getNewsInfromationTypes() {
		return get("news_information_types");
	}

	public void saveNewsInfromationTypes(String str) {
		save("news_information_types", str);
	}

	/** The personal centre's menu settings ({"funct":[...]}), kept in the backend settings. */
	public String getNewsIndividualcenterJson() {
		return backendPart("individualcenter");
	}

	/** The recommend menu item (with "show_flag"), kept in the backend settings. */
	public String getRecommendMenuItemJson() {
		return backendPart("recommend_menu");
	}

	private String backendPart(String key) {
		try {
			// optString gives an empty string for a missing key, and a nested object or array
			// comes back as JSON text. For example, {"individualcenter":{"funct":[]}} gives
			// {"funct":[]}.
			return new JSONObject(getBackend()).optString(key);
		} catch (JSONException e) {
			// An empty or unparsable backend string, as before the first saveBackend, reads as an
			// empty part.
			return "";
		}
	}

	public String getWeatherJsonStr() {
		return get("weather");
	}

	public void saveWeatherJsonStr(String json) {
		save("weather", json);
	}

	/** 摇金币最后的 tid */
	public String getUterm() {
		return get("uterm");
	}

	public void saveUterm(String uterm) {
		save("uterm", uterm);
	}

	/** 摇金币签到返回的原始数据 */
	public void saveYaoMsg(String msg) {
		save("yao_msg", msg);
	}
}
