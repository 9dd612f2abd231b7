/*
 * Getter-only holder for one news tip. It has no setters, so every field is filled by reflection
 * from answer keys with the same names, and a key missing from the answer leaves that field at its
 * Java default.
 */
package com.tv.shidian.module.bao.beans;

import java.util.ArrayList;

/** A news tip: an entry of "n" in the url_bao_my (and bao index / search) answer. */
public class BaoInfo {
	private String id;
	private String uid;
	private String uname;
	private String uimg;
	private String phone;
	private String type_id;
	private String city_id;
	private String msg;
	private String location;
	private String ctime;
	/**
	 * Has no initializer, so it stays null when the answer lacks imgs; callers must check for null
	 * before iterating.
	 */
	private ArrayList<String> imgs;
	private String audio;
	private String video;
	private String video_img;
	/**
	 * zan, cai and comment_num are ints, so they read as 0 when absent, unlike the string fields,
	 * which read as null.
	 */
	private int zan;
	private int cai;
	private int comment_num;

	public String getId() {
		return id;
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

	public String getPhone() {
		return phone;
	}

	public String getType_id() {
		return type_id;
	}

	public String getCity_id() {
		return city_id;
	}

	public String getMsg() {
		return msg;
	}

	public String getLocation() {
		return location;
	}

	public String getCtime() {
		return ctime;
	}

	public ArrayList<String> getImgs() {
		return imgs;
	}

	public String getAudio() {
		return audio;
	}

	public String getVideo() {
		return video;
	}

	public String getVideo_img() {
		return video_img;
	}

	public int getZan() {
		return zan;
	}

	public int getCai() {
		return cai;
	}

	public int getComment_num() {
		return comment_num;
	}
}
