/*
 * Read-only holder of one top ad: its image, a type label with its background colour, a summary,
 * and the flag that picks where a tap leads. Nothing here parses or checks the values, and every
 * getter returns the stored string, which may be null.
 */
package com.tv.shidian.module.main.tv2.topAD;

/**
 * One top ad of the home data ("focus" array). flag picks the target (see TopADJumpUtil), flag_string
 * holds its '|' separated arguments.
 */
public class TopAdItem {
	private String fid;
	private String title;
	private String img;// 广告图片
	private String type;// 广告类型文字
	private String color;// 类型底色
	private String summary;// 广告描述
	private String flag;
	private String flag_string;
	private String is_coin;
	private String kd;

	public String getFid() {
		return fid;
	}

	public String getTitle() {
		return title;
	}

	public String getImg() {
		return img;
	}

	public String getType() {
		return type;
	}

	public String getColor() {
		return color;
	}

	public String getSummary() {
		return summary;
	}

	public String getFlag() {
		return flag;
	}

	public String getFlag_string() {
		return flag_string;
	}

	public String getIs_coin() {
		return is_coin;
	}

	public String getKd() {
		return kd;
	}
}
