// Stand-in for the maker SDK's JSON helper: reads with a default, never throws.
package com.shidian.SDK.utils;

import org.json.JSONObject;

public class JSONUitls {
	public static String getString(JSONObject obj, String key, String def) {
		if (obj == null || obj.isNull(key)) return def;
		return obj.optString(key, def);
	}

	public static int getInt(JSONObject obj, String key, int def) {
		if (obj == null) return def;
		return obj.optInt(key, def);
	}
}
