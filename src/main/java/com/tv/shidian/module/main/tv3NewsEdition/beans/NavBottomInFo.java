/*
 * Read-only description of one bottom tab. clasz and drawable hold names as text, so turning them
 * into a class or a drawable happens elsewhere.
 */
package com.tv.shidian.module.main.tv3NewsEdition.beans;

/**
 * One bottom tab of res/raw/main_navbottom: title, fragment class name, drawable name.
 */
public class NavBottomInFo {
	private String name;
	private String clasz;
	private String drawable;

	public String getName() {
		return name;
	}

	public String getClasz() {
		return clasz;
	}

	public String getDrawable() {
		return drawable;
	}
}
