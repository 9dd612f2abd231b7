/*
 * Read-only shop cell. type is an int while coin stays text, and which id field carries meaning
 * depends on type, so readers check type before using pid or id.
 */
package com.tv.shidian.module.shop.bean;

/** One cell of the shop list: type 2 goods (pid, adimg), type 1 a store (id); img_url and coin are shown. */
public class ShopList_Item {
	private int type;
	private String pid;
	private String adimg;
	private String id;
	private String name;
	private String img_url;
	private String coin;

	public int getType() {
		return type;
	}

	public String getPid() {
		return pid;
	}

	public String getAdimg() {
		return adimg;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getImg_url() {
		return img_url;
	}

	public String getCoin() {
		return coin;
	}
}
