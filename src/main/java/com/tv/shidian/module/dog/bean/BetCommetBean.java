/*
 * Getter-only holder for one comment; every value, including ctime, is kept as the string
 * received.
 */
package com.tv.shidian.module.dog.bean;

/** One comment of "commentlist": avatar, name, time and text. */
public class BetCommetBean {
	private String image;
	private String name;
	private String ctime;
	private String comment;

	public String getImage() {
		return image;
	}

	public String getName() {
		return name;
	}

	public String getCtime() {
		return ctime;
	}

	public String getComment() {
		return comment;
	}
}
