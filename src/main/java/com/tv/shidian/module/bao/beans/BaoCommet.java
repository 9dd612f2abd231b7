/*
 * Getter-only holder for one comment on a news tip. It has no setters or constructor, so its
 * fields can only be filled by reflection, and their names must match the answer's keys exactly.
 */
package com.tv.shidian.module.bao.beans;

/** A comment on a news tip: an entry of "n" in the url_bao_my_comment (and bao details) answer. */
public class BaoCommet {
	private String id;
	private String bid;
	private String uid;
	private String uname;
	private String uimg;
	private String c;
	private String pid;
	private String r_uid;
	private String r_name;
	/**
	 * ctime stays the raw string from the answer; no parsing or formatting happens here.
	 */
	private String ctime;

	public String getId() {
		return id;
	}

	public String getBid() {
		return bid;
	}

	public String getUid() {
		return uid;
	}

	public String getUname() {
		return uname;
	}

	public String getUimg() {
		return uimg;
	}

	public String getC() {
		return c;
	}

	public String getPid() {
		return pid;
	}

	public String getR_uid() {
		return r_uid;
	}

	public String getR_name() {
		return r_name;
	}

	public String getCtime() {
		return ctime;
	}
}
