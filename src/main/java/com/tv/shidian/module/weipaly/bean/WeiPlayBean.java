/*
 * Holds one post's values as read-only fields: only getters exist, and any field not filled stays
 * null.
 */
package com.tv.shidian.module.weipaly.bean;

/** One post of a feed ("publish_news"."news_content" of url_wei_play_info). */
public class WeiPlayBean {
	private String id, uimg, publish_time, uname, news_content, news_audio, news_video, video_img;
	/**
	 * The post's image urls, any number of them; null when not filled.
	 */
	private String[] news_img;

	public String getId() { return id; }
	public String getUimg() { return uimg; }
	public String getPublish_time() { return publish_time; }
	public String getUname() { return uname; }
	public String getNews_content() { return news_content; }
	public String getNews_audio() { return news_audio; }
	public String getNews_video() { return news_video; }
	public String getVideo_img() { return video_img; }
	public String[] getNews_img() { return news_img; }
}
