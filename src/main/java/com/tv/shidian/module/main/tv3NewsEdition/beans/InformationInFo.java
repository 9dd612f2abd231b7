/*
 * Serializable holder of one news row, which lets it travel in a Bundle; the news page reads it
 * from the "info" argument. Id, title, publish state and comment count have setters, while
 * news_url and open_flag are read-only.
 */
package com.tv.shidian.module.main.tv3NewsEdition.beans;

import java.io.Serializable;

/**
 * One news row ("news_plate" entries). news_url is the page of the item.
 */
public class InformationInFo implements Serializable {
	/**
	 * A fixed id keeps serialized copies readable as long as the set of fields stays the same.
	 */
	private static final long serialVersionUID = 1L;
	private String nid;
	private String title;
	private String is_publish;
	private String comment_num;
	private String news_url;
	private String open_flag;

	public String getNid() {
		return nid;
	}

	public void setNid(String nid) {
		this.nid = nid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIs_publish() {
		return is_publish;
	}

	public void setIs_publish(String is_publish) {
		this.is_publish = is_publish;
	}

	public String getComment_num() {
		return comment_num;
	}

	public void setComment_num(String comment_num) {
		this.comment_num = comment_num;
	}

	public String getNews_url() {
		return news_url;
	}

	public String getOpen_flag() {
		return open_flag;
	}
}
