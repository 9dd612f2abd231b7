/*
 * Picks one of two fixed health-shake prompt strings; any value other than 1 gives the second.
 */
package com.tv.shidian.utils;

import android.content.Context;

import com.tv.shidian.R;

/**
 * 大庆版提示信息
 */
public class DQMsgUtil {
	/** 摇健康(未签到)提示信息, which is 1 or 2. */
	public static String getYaoMainMsgJiankang(Context context, int which) {
		return context.getString(which == 1 ? R.string.yao_main_msg_jiankang_1 : R.string.yao_main_msg_jiankang_2);
	}
}
