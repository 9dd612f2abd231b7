/*
 * Serializable holder of one home menu entry and, nested, one menu ad. Both expose only getters,
 * so their fields keep whatever values they were given, and any of them may be null.
 */
package com.tv.shidian.module.main.tv2.menu;

import java.io.Serializable;

/**
 * One home menu entry ("quickfun" / "funct" arrays). code is the menu code of Util.getMenuIconRes.
 */
public class MenuItem implements Serializable {
	private static final long serialVersionUID = 1L;
	private String code;
	private String name;

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		// Joins code and name with a colon, so code "a1" and name "News" give "a1:News"; a null
		// field prints as "null".
		return code + ":" + name;
	}

	/**
	 * An ad shown with a menu module (image, title, target url).
	 */
	public static class AdMenuItem implements Serializable {
		private static final long serialVersionUID = 1L;
		private String img;
		private String title;
		private String url;

		public String getImg() {
			return img;
		}

		public String getTitle() {
			return title;
		}

		public String getUrl() {
			return url;
		}
	}
}
