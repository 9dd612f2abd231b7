/*
 * Read-only prize detail; its name, image address and page address are plain text and may be null.
 */
package com.tv.shidian.module.user.coinchanged.bean;

/** Detail of an exchanged prize: name, image and its web page. */
public class ChangeDetailItem {
	private String name;
	private String img_url;
	private String url;

	public String getName() {
		return name;
	}

	public String getImg_url() {
		return img_url;
	}

	public String getUrl() {
		return url;
	}
}
