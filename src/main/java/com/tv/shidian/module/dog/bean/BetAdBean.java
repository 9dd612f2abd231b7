/*
 * Getter-only holder; its three fields take their values from answer keys of the same names.
 */
package com.tv.shidian.module.dog.bean;

/** One banner of "adpic" in the bet main answer: link, title and image. */
public class BetAdBean {
	private String picurl;
	private String title;
	private String picimage;

	public String getPicurl() {
		return picurl;
	}

	public String getTitle() {
		return title;
	}

	public String getPicimage() {
		return picimage;
	}
}
