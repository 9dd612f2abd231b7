/*
 * Lazily creates one shared instance that holds the TV3 layout flag. Nothing saves the flag, so it
 * starts false again in each new process.
 */
package com.tv.shidian.module.main.tv2.utils;

import android.content.Context;

/**
 * Main UI options (singleton). Like newFunctionOptions, the flags live in memory only.
 */
public class MainOptions {
	private static MainOptions options;

	private MainOptions() {
	}

	/** The context is not needed and may be null. */
	public static MainOptions getInstance(Context context) {
		if (options == null) {
			options = new MainOptions();
		}
		return options;
	}

	/**
	 * 是否使用新闻版(TV3)界面
	 */
	private boolean isShowTV3UI = false;

	public boolean isShowTV3UI() {
		return isShowTV3UI;
	}

	public void setShowTV3UI(boolean isShowTV3UI) {
		// Only code that reads isShowTV3UI afterwards sees the change; nothing is notified.
		this.isShowTV3UI = isShowTV3UI;
	}
}
