/*
 * Keeps the signed-in user in the private "user_data" preferences. saveUser writes all fields in
 * one edit, and a user counts as signed in whenever a non-empty uid is stored. The coin count can
 * be set outright or changed by a delta. showHeadImage loads the saved image address through the
 * shared ImageLoader.
 */
package com.tv.shidian.sharedata;

import android.content.Context;
import android.content.SharedPreferences;

import com.shidian.SDK.imageloader.core.DisplayImageOptions;
import com.shidian.SDK.imageloader.core.ImageLoader;
import com.shidian.SDK.imageloader.core.assist.ImageLoadingListener;
import com.shidian.SDK.utils.StringUtil;

/**
 * 登录用户数据 (SharedPreferences)
 */
public class UserDataUtils {
	private static final String NAME = "user_data";
	private SharedPreferences sp;

	public UserDataUtils(Context context) {
		sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	/** Keeps the signed-in user. */
	public void saveUser(String uid, String phone, String nickname, int coin, String image) {
		// One editor carries all five values, so they are applied together.
		sp.edit().putString("uid", uid).putString("phone", phone).putString("nickname", nickname)
				.putInt("coin", coin).putString("image", image).apply();
	}

	public boolean isLogin() {
		// Depends only on uid; phone, nickname and image may be empty while signed in.
		return StringUtil.isNotEmpty(getUid());
	}

	public String getUid() {
		return sp.getString("uid", "");
	}

	public String getPhone() {
		return sp.getString("phone", "");
	}

	public String getNickName() {
		return sp.getString("nickname", "");
	}

	/** 头像 url */
	public String getUserImage() {
		return sp.getString("image", "");
	}

	/** 金币 */
	public int getCoin() {
		return sp.getInt("coin", 0);
	}

	public void saveCoin(int coin) {
		sp.edit().putInt("coin", coin).apply();
	}

	/** Adds n coins; n may be negative. */
	public void addCoin(int n) {
		// Reads the current count, adds n and writes the sum; for example, 120 coins with n = -30
		// stores 90.
		saveCoin(getCoin() + n);
	}

	/** Loads the user's head image and reports to the listener. */
	public static void showHeadImage(Context context, DisplayImageOptions options, ImageLoadingListener listener) {
		// The address is read from preferences on every call, so the most recent saveUser image is
		// used.
		ImageLoader.getInstance().loadImage(new UserDataUtils(context).getUserImage(), options, listener);
	}
}
