/*
 * Read-only pair of a news tab's id and display name; either may be null.
 */
package com.tv.shidian.module.main.tv3NewsEdition.beans;

/**
 * One news tab ("title_top" entries).
 */
public class InformationTitleTopInFo {
	private String tid;
	private String name;

	public String getTid() {
		return tid;
	}

	public String getName() {
		return name;
	}
}
