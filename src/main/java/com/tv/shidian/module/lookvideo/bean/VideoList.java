package com.tv.shidian.module.lookvideo.bean;

import java.io.Serializable;

/** A video to play: vurl is its address. */
public class VideoList implements Serializable {
	/**
	 * Serializable so it can travel as the "video" intent extra; vid has a setter but no getter,
	 * so readers use only vurl.
	 */
	private static final long serialVersionUID = 1L;
	private String vid;
	private String vurl;

	public String getVurl() {
		return vurl;
	}

	public void setVid(String vid) {
		this.vid = vid;
	}

	public void setVurl(String vurl) {
		this.vurl = vurl;
	}
}
