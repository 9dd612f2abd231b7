// Stand-in for the maker SDK's Gson helper; hands on to com.google.gson.
package com.shidian.SDK.utils;

import java.lang.reflect.Type;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.shidian.SDK.utils.exception.SDException;

public class GsonUtil {
	private static final Gson GSON = new Gson();

	public static <T> T fromJson(String json, Type type) throws SDException {
		try {
			return GSON.fromJson(json, type);
		} catch (JsonParseException e) {
			throw new SDException(e);
		}
	}
}
