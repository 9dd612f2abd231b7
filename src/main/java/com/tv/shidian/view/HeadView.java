/*
 * Wraps a header layout that is already inflated: it looks up the buttons, title, icon, two-choice
 * radio group, progress indicator, user avatar area and weather area by id, and applies a fixed
 * first look. Callers then style or wire these parts through the getters, while startLoadding and
 * stopLoadding swap the right button for the progress indicator. UserHeadImg switches between the
 * logged-out and logged-in looks and loads the avatar, first from a cached file and otherwise
 * through UserDataUtils, saving the rounded result back to that file with saveBitmap. It shares
 * the outer isDisplayHead flag and options field to stop avatar loads from overlapping.
 * WeatherHead fills the weather text and picture from a WeatherInFo.
 */
package com.tv.shidian.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.shidian.SDK.imageloader.core.DisplayImageOptions;
import com.shidian.SDK.imageloader.core.ImageLoader;
import com.shidian.SDK.imageloader.core.assist.FailReason;
import com.shidian.SDK.imageloader.core.assist.ImageScaleType;
import com.shidian.SDK.imageloader.core.assist.SimpleImageLoadingListener;
import com.shidian.SDK.utils.BitmapUtils;
import com.shidian.SDK.utils.ImageLoaderUtil;
import com.shidian.SDK.utils.SDLog;
import com.shidian.SDK.utils.StringUtil;
import com.tv.shidian.R;
import com.tv.shidian.module.main.tv3NewsEdition.beans.WeatherInFo;
import com.tv.shidian.sharedata.ShareData;
import com.tv.shidian.sharedata.UserDataUtils;
import com.tv.shidian.utils.CacheUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 通用头布局
 */
public class HeadView {

	private Context context;
	private ViewGroup mViewGroup;

	private Button btn_left;
	private Button btn_right;
	private View v_title;
	private ImageView iv_icon;
	private TextView tv_title;
	private RadioGroup rg_bao;
	private RadioButton rb_left;
	private RadioButton rb_rigth;
	private ProgressBar pb_refresh;

	private View v_user_head;
	private UserHeadImg user_head;

	private LinearLayout l_right;

	private View v_weather_head;
	private WeatherHead weatherHead;
    private View head_view_bg;
	/**
	 * The given layout must contain every id looked up here; a missing one leaves its field null
	 * and fails only when that part is first used.
	 */
	public HeadView(Context context, ViewGroup layout) {
		this.context = context;
		this.mViewGroup = layout;

		btn_left = (Button) mViewGroup.findViewById(R.id.head_view_btn_left);
		btn_right = (Button) mViewGroup
				.findViewById(R.id.head_view_btn_right);
		v_title = mViewGroup.findViewById(R.id.head_view_v_title);
		iv_icon = (ImageView) mViewGroup.findViewById(R.id.head_view_icon);
		tv_title = (TextView) mViewGroup.findViewById(R.id.head_view_title);
		rg_bao = (RadioGroup) mViewGroup.findViewById(R.id.head_view_rg);
		rb_left = (RadioButton) mViewGroup
				.findViewById(R.id.head_view_rg_rb_left);
		rb_rigth = (RadioButton) mViewGroup
				.findViewById(R.id.head_view_rg_rb_right);
		pb_refresh = (ProgressBar) mViewGroup
				.findViewById(R.id.head_view_right_progress_bar);

		v_user_head = mViewGroup.findViewById(R.id.head_view_userimg);
		head_view_bg = mViewGroup.findViewById(R.id.head_view_bg);
		user_head = new UserHeadImg(v_user_head);
		
		// The icon's visibility is read from ShareData once, at construction; a later change there
		// is not applied unless a caller updates getIconView itself.
		ShareData shareData = new ShareData(context);
		if (shareData.isShowTVIcon()) {
			iv_icon.setVisibility(View.VISIBLE);
		}else{
			iv_icon.setVisibility(View.GONE);
		}
		btn_right.setBackgroundColor(context.getResources().getColor(R.color.bottom_bg_red_color));

		l_right = (LinearLayout) mViewGroup
				.findViewById(R.id.head_view_right_l);

		v_weather_head = mViewGroup.findViewById(R.id.head_view_weather);
		weatherHead = new WeatherHead(v_weather_head);
		rg_bao.setBackgroundResource(R.drawable.bao_top_rg_bg3);
		rb_left.setBackgroundResource(R.drawable.bao_top_rb_left3);
		rb_rigth.setBackgroundResource(R.drawable.bao_top_rb_rigth3);
	}
	
	public View getBackGroundView(){
		return head_view_bg;
	}
	
	/**
	 * Inserts at index 0, so each new view goes ahead of the views added before it.
	 */
	public void addViewRight(View v){
		l_right.addView(v,0);
	}

	public Button getButtonLeft() {
		return btn_left;
	}

	public Button getButtonRight() {
		return btn_right;
	}

	public View getTitleView() {
		return v_title;
	}

	public TextView getTitleTextView() {
		return tv_title;
	}

	public ImageView getIconView() {
		return iv_icon;
	}


	public RadioGroup getRadioGroup() {
		return rg_bao;
	}

	public RadioButton getRadioButtonLeft() {
		return rb_left;
	}

	public RadioButton getRadioButtonRight() {
		return rb_rigth;
	}

	public ProgressBar getProgressBar() {
		return pb_refresh;
	}
	
	/**
	 * INVISIBLE rather than GONE keeps the button's space, so the header does not shift while
	 * loading.
	 */
	public void startLoadding(){
		pb_refresh.setVisibility(View.VISIBLE);
		btn_right.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * With isShowBtn false, the button stays hidden after loading ends.
	 */
	public void stopLoadding(boolean isShowBtn){
		if (isShowBtn) btn_right.setVisibility(View.VISIBLE);
		pb_refresh.setVisibility(View.INVISIBLE);
	}

	public View getUserHeadView() {
		return v_user_head;
	}

	public UserHeadImg getUserHeadImg() {
		return user_head;
	}

	public void setVisibility(int visibility) {
		mViewGroup.setVisibility(visibility);
	}

	public int getVisibility() {
		return mViewGroup.getVisibility();
	}

	public WeatherHead getWeatherHeadView() {
		return weatherHead;
	}

	/**
	 * 用户图片
	 * 
	 */
	public class UserHeadImg {
		private View v_root;

		private ImageView iv_login;
		private ImageView iv_no_login;
		private TextView tv_msg;
 
		public UserHeadImg(View v_root) {
			this.v_root = v_root;
			init();
		}

		private void init() {
			iv_login = (ImageView) v_root
					.findViewById(R.id.head_view_userimg_login_iv);
			iv_no_login = (ImageView) v_root
					.findViewById(R.id.head_view_userimg_no_login_iv);
			tv_msg = (TextView) v_root
					.findViewById(R.id.head_view_userimg_msg_tv);
		}
		
		public void setNoLogin() {
			iv_no_login.setVisibility(View.VISIBLE);
			iv_login.setVisibility(View.INVISIBLE);
			tv_msg.setVisibility(View.GONE);
		}

		/**
		 * msg is the count shown on the badge, and try_time is how many more times a cancelled
		 * avatar load may be retried.
		 */
		public void setLogin(final int msg, final int try_time) {
			// The logged-in image is shown before the login check; when the user is not logged in,
			// setNoLogin hides it again.
			iv_no_login.setVisibility(View.INVISIBLE);
			iv_login.setVisibility(View.VISIBLE);
			if (new UserDataUtils(context).isLogin()) {
				// 显示消息数
				if (msg > 0) {
					// Any count above zero is shown as a number, so 3 appears as "3"; zero or less
					// hides the badge.
					tv_msg.setVisibility(View.VISIBLE);
					tv_msg.setText(msg + "");
				} else {
					tv_msg.setVisibility(View.GONE);
				}
				// 显示用户头像
				if (!isDisplayHead) {
					// Set before loading so that a second setLogin, made while a load is still
					// pending, skips the avatar step and only updates the badge; every outcome
					// below clears it again.
					isDisplayHead = true;

					String photofileName = CacheUtils.DIR_CACHE_IMAGE
							+ "user_photo_main.png";
					File file = new File(photofileName);
					// An avatar saved by an earlier load is shown straight from the file, with
					// title_right_btn_user as the fallback image. The flag is cleared as soon as
					// the display call returns.
					if (file.exists()) {
						ImageLoader.getInstance().displayImage(
								ImageLoaderUtil
										.convertFilePath2URI(photofileName),
								iv_login,
								ImageLoaderUtil.getDisplayImageOptions(true,
										R.drawable.title_right_btn_user));
						isDisplayHead = false;
					} else {
						// With no cached file, the avatar is loaded through UserDataUtils with the
						// shared options, and the listener decides whether to retry and whether to
						// save.
						UserDataUtils.showHeadImage(context, options,
								new SimpleImageLoadingListener() {

									@Override
									public void onLoadingCancelled(
											String imageUri, View view) {

										isDisplayHead = false;
										// Each cancel retries with one fewer try, and each retry
										// checks the login and the cache file again. Starting with
										// try_time 2 allows three attempts in all before the
										// default user image is set.
										if (try_time > 0){
											setLogin(msg, try_time - 1);
										}else
											iv_login.setImageResource(R.drawable.title_right_btn_user);
									}

									@Override
									public void onLoadingComplete(
											String imageUri, View view,
											Bitmap loadedImage) {
										SDLog.i("info",
												"load head onLoadingComplete");
										if (loadedImage != null) {
											// The rounded copy is what gets shown and written to
											// user_photo_main.png, so the next setLogin finds the
											// file and takes the cached branch. A null image
											// leaves the view as it was.
											Bitmap bm = BitmapUtils
													.getRoundedBitmap(
															loadedImage, 80,
															0xefffffff);
											iv_login.setImageBitmap(bm);
											saveBitmap(bm,
													CacheUtils.DIR_CACHE_IMAGE,
													"user_photo_main.png");
										}
										isDisplayHead = false;
									}

									@Override
									public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
										// A failure only clears the flag; unlike a cancel, it
										// neither retries nor sets the default image.
										isDisplayHead = false;
									}
								});
					}
				}
			} else {
				setNoLogin();
				// Clearing the flag here lets a later login start a fresh avatar load.
				isDisplayHead = false;
			}
		}
	}
	
	
	/**
	 * Shared by every UserHeadImg.setLogin call on this HeadView; it is true while an avatar load
	 * started there has not yet reported back.
	 */
	private boolean isDisplayHead = false;
	/**
	 * Caches in memory and on disk, decodes as ARGB_8888 and downsamples by a whole-number factor;
	 * in this class it is passed only to UserDataUtils.showHeadImage.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisc(true)
			.bitmapConfig(Bitmap.Config.ARGB_8888)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
	
	/**
	 * Replaces any file of that name with the bitmap written as PNG; PNG is lossless, so the
	 * quality value of 90 has no effect. Errors are only printed, and the caller is not told
	 * whether the write worked.
	 */
	public void saveBitmap(Bitmap bm, String path, String picname) {
		File f = new File(path, picname);
		if (f.exists()) {
			f.delete();
		}
		try {
			FileOutputStream out = new FileOutputStream(f);
			bm.compress(Bitmap.CompressFormat.PNG, 90, out);
			out.flush();
			out.close();
			SDLog.i("info", "已经保存");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 天气头
	 * 
	 */
	public class WeatherHead {
		private View v_root;

		private TextView tv_climate;
		private TextView centigrade;
		private ImageView iv_weather;

		public WeatherHead(View v_root) {
			this.v_root = v_root;

			init();
		}

		private void init() {
			tv_climate = (TextView) v_root
					.findViewById(R.id.head_view_weather_climate_tv);
			centigrade = (TextView) v_root
					.findViewById(R.id.head_view_weather_centigrade_tv);
			iv_weather = (ImageView) v_root
					.findViewById(R.id.head_view_weather_iv);
		}

		public void setVisibility(int visible) {
			v_root.setVisibility(visible);
		}

		/**
		 * v_weather_head is the same view that was passed in as v_root, so the listener covers the
		 * whole weather area.
		 */
		public void setOnClickListener(View.OnClickListener l) {
			v_weather_head.setOnClickListener(l);
		}

		public void showWeather(WeatherInFo info) {
			// A null info is ignored. Each part below is set only when its value is non-empty, so
			// otherwise the earlier text or picture stays.
			if (info != null) {
				if (StringUtil.isNotEmpty(info.getStatus()))
					tv_climate.setText(info.getStatus());

				// The temperature needs both ends and is shown as min/max, so "12" and "20" give
				// "12/20".
				if (StringUtil.isNotEmpty(info.getMin_temperature())
						&& StringUtil.isNotEmpty(info.getMax_temperature())) {
					centigrade.setText(info.getMin_temperature() + "/"
							+ info.getMax_temperature());
				}

				if (StringUtil.isNotEmpty(info.getImg()))
					ImageLoader
							.getInstance()
							.displayImage(
									info.getImg(),
									iv_weather,
									ImageLoaderUtil.getDisplayImageOptions(
											true, 0));
			}
		}
	}

}
