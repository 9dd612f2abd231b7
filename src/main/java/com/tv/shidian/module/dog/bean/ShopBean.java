/*
 * Serializable so an exchange record can travel inside an intent or bundle. flag is a string, so
 * callers compare it with "-1" and "1" as text rather than as numbers.
 */
package com.tv.shidian.module.dog.bean;

import java.io.Serializable;

/** One exchange record of "product"; flag "-1" expired, "1" used. */
public class ShopBean implements Serializable {
	/**
	 * Fixed at 1 so stored or passed copies stay readable as long as the fields do not change.
	 */
	private static final long serialVersionUID = 1L;
	private String pid;
	private String buyuuid;
	private String change;
	private String consume;
	private String imageurl;
	private String name;
	private String flag;

	public String getPid() {
		return pid;
	}

	public String getBuyuuid() {
		return buyuuid;
	}

	public String getChange() {
		return change;
	}

	public String getConsume() {
		return consume;
	}

	public String getImageurl() {
		return imageurl;
	}

	public String getName() {
		return name;
	}

	public String getFlag() {
		return flag;
	}
}
