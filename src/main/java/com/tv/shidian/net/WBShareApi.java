/*
 * Holds only the enum that names the two kinds of shared page.
 */
package com.tv.shidian.net;

/** Sharing of the web pages; only the kinds of share are used. */
public class WBShareApi {
	/** YOU_JING_XI: the surprise page; FOCUS_NEWS: a news page of a top ad. */
	public enum SHARE_TYPE {
		YOU_JING_XI, FOCUS_NEWS
	}
}
