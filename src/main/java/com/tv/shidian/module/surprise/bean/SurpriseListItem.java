/*
 * Read-only list entry whose id, title, image, target url and time are all unparsed text; every
 * getter may return null.
 */
package com.tv.shidian.module.surprise.bean;

/** One entry of a surprise / king list answer. */
public class SurpriseListItem {
	private String id;
	private String title;
	private String img;
	private String url;
	private String time;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getImg() {
		return img;
	}

	public String getUrl() {
		return url;
	}

	public String getTime() {
		return time;
	}
}
