/*
 * Reads the numeric result code from a server answer's JSON and falls back to -1.
 */
package com.tv.shidian.net;

import org.json.JSONObject;

/**
 * 解析工具
 */
public class ParseUtil {
	/** The answer's "result" code (1 means success), or -1 when there is none. */
	public static int parseErrCode(String data) {
		try {
			// getString also accepts a numeric result, so {"result":1} gives "1" and then 1. A
			// missing key, bad JSON or non-numeric text all end in the catch.
			return Integer.parseInt(new JSONObject(data).getString("result").trim());
		} catch (Exception e) {
			return -1;
		}
	}
}
