/*
 * Read-only exchange reply. result, msg and count are all text, so a caller compares result as a
 * string and parses count itself.
 */
package com.tv.shidian.module.shop.bean;

/** Answer of an exchange: result "0" is success, count the stock left. */
public class ShopChangeBean {
	private String result;
	private String msg;
	private String count;

	public String getResult() {
		return result;
	}

	public String getMsg() {
		return msg;
	}

	public String getCount() {
		return count;
	}
}
