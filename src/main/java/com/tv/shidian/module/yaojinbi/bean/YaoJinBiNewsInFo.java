/*
 * Holds the top ticker texts and the ad list as read-only values; each ad is a raw HashMap, so its
 * values come back untyped.
 */
package com.tv.shidian.module.yaojinbi.bean;

import java.util.ArrayList;
import java.util.HashMap;

/** The url_yaojinbi_news answer: the ticker parts and the bottom ads ({img, url, title}). */
public class YaoJinBiNewsInFo {
	private String top_msg1, top_msg2, top_msg3;
	private ArrayList<HashMap> ad;

	public String getTop_msg1() { return top_msg1; }
	public String getTop_msg2() { return top_msg2; }
	public String getTop_msg3() { return top_msg3; }
	public ArrayList<HashMap> getAd() { return ad; }
}
