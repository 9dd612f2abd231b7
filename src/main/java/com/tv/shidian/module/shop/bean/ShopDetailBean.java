/*
 * Read-only goods detail except for the stock, which setLastnum can overwrite after loading. Its
 * numbers stay text and need parsing before any arithmetic.
 */
package com.tv.shidian.module.shop.bean;

/** Goods detail: price (coin) and stock (lastnum) are numbers in text. */
public class ShopDetailBean {
	private String name;
	private String coin;
	private String lastnum;
	private String web_url;
	private String show;
	private String img_url;

	public String getName() {
		return name;
	}

	public String getCoin() {
		return coin;
	}

	public String getLastnum() {
		return lastnum;
	}

	public void setLastnum(String lastnum) {
		this.lastnum = lastnum;
	}

	public String getWeb_url() {
		return web_url;
	}

	public String getShow() {
		return show;
	}

	public String getImg_url() {
		return img_url;
	}
}
