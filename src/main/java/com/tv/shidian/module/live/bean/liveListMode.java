/*
 * Serializable channel record passed between screens; every value is a string as received.
 * readcount is the only field with a setter, so it is the only value that can change after the
 * record is filled.
 */
package com.tv.shidian.module.live.bean;

import java.io.Serializable;

/** One live channel: name (content), icon, stream (video), detail page and read count. */
public class liveListMode implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String readcount;
	private String img;
	private String content;
	private String video;
	private String contenturl;

	public String getId() {
		return id;
	}

	public String getReadcount() {
		return readcount;
	}

	public String getImg() {
		return img;
	}

	public String getContent() {
		return content;
	}

	public String getVideo() {
		return video;
	}

	public String getContenturl() {
		return contenturl;
	}

	public void setReadcount(String readcount) {
		this.readcount = readcount;
	}
}
