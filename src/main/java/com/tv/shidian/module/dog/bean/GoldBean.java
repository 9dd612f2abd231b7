/*
 * Getter-only coin record; num and account are strings, so any arithmetic on them needs parsing
 * first.
 */
package com.tv.shidian.module.dog.bean;

/** One coin record of "consume". */
public class GoldBean {
	private String dtime;
	private String content;
	private String num;
	private String account;

	public String getDtime() {
		return dtime;
	}

	public String getContent() {
		return content;
	}

	public String getNum() {
		return num;
	}

	public String getAccount() {
		return account;
	}
}
