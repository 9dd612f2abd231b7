/*
 * Opens the screen that matches a tapped top-banner ad item, chosen by the item's trimmed flag.
 * Every tap is first reported through HomeApi. Most branches split the item's pipe-separated
 * flag_string into URLs, ids and share text, and several only continue once the login check allows
 * it. The scratch-card path runs showGGK → checkGgkNeedCoin → getGgkInfo → showGgkFragment: it
 * compares the local coin count, may ask for confirmation, fetches prize data, then opens the card
 * and deducts coins. One static loading dialog is shared: each tap replaces it, and the request
 * callbacks show and dismiss it.
 */
package com.tv.shidian.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.view.View;
import android.widget.Toast;

import com.shidian.SDK.utils.StringUtil;
import com.shidian.SDK.utils.exception.SDException;
import com.shidian.SDK.widget.LoaddingDialog;
import com.shidian.SDK.widget.callback.OnCallbackListener;
import com.shidian.tv.daqingtv.R;
import com.tv.shidian.ConfigTV;
import com.tv.shidian.module.ad.utils.AdJump;
import com.tv.shidian.module.ggk.GgkActivity;
import com.tv.shidian.module.ggk.bean.GgkPrize;
import com.tv.shidian.module.lastnotice.LastNoticeActivity;
import com.tv.shidian.module.lookvideo.bean.VideoList;
import com.tv.shidian.module.lookvideo.playvideo.PlayVideoActivity;
import com.tv.shidian.module.main.tv2.topAD.TopAdItem;
import com.tv.shidian.module.dog.ui.shop.ShopDetailAcitvity;
import com.tv.shidian.module.web.WebDefActivity;
import com.tv.shidian.module.web.WebDefFragment;
import com.tv.shidian.module.web.WebSurpriseActivity;
import com.tv.shidian.module.web.WebSurpriseFragment;
import com.tv.shidian.net.GgkApi;
import com.tv.shidian.net.HomeApi;
import com.tv.shidian.net.TVHttpResponseHandler;
import com.tv.shidian.net.WBShareApi;
import com.tv.shidian.sharedata.UserDataUtils;
import com.tv.shidian.view.LoginDialog;
import com.tv.shidian.view.TVBasicDialogFragment;

import java.util.ArrayList;
import java.util.Random;

import org.apache.http.Header;

public class TopADJumpUtil {
	/**
	 * Flags "1" to "8" each pick one destination. Any other flag only reports the click and
	 * creates the loading dialog.
	 */
	public static void onTopAdItemClick(Context context, Fragment fm, TopAdItem item) {
		//统计点击
		focusClickGetCoin(item,context ,fm);
		// A new dialog replaces the static one on every tap. showLoadding only shows when this
		// field is non-null, so the scratch-card request's loading indicator depends on this
		// assignment having run first.
		mLoadding = new LoaddingDialog();
		
		String flag = item.getFlag().trim();
		if(flag.equals("1")) {// 邮惊喜
			clickYJX(item, context, fm);
		}else if(flag.equals("2")){//新闻
			clickNews(item, context, fm);
		}
		else if(flag.equals("3")){//便民服务
			Activity activity=(Activity) context;
			AdJump.jumpAdTV2(activity, null, LastNoticeActivity.class, false, null);
		}
		else if(flag.equals("4")){//	问卷调查
			SpannableString text_no_login = new SpannableString(context.getString(R.string.dialog_login_text_no_login));
			LoginDialog dialog = new LoginDialog(context);
			// A true result ends the survey branch here; only false goes on to open the survey
			// URL.
			boolean check_login = dialog.checkNoLoginShow(fm.getFragmentManager(), text_no_login, null, null);
			if(!check_login){
				adToWeb(context, item.getTitle(), item.getFlag_string(), false, null);
			}
		}
		else if(flag.equals("5")){// 刮刮卡
			showGGK(context, fm,item);
		}
		else if(flag.equals("6")){// 商城
			Bundle bundle = new Bundle();
			bundle.putString("shop_pid", item.getFlag_string());
			bundle.putString("back_tag", ConfigTV.getHomeFragment().getName());
			Intent intent = new Intent(context, ShopDetailAcitvity.class);
			intent.putExtras(bundle);
			context.startActivity(intent);
		}
		else if(flag.equals("7")){//播放视频直接跳转
			String flag_s = item.getFlag_string();
			String[] args = null;
			if(StringUtil.isNotEmpty(flag_s)) {
				// Split uses "\\|" because a bare pipe is regex alternation. For "abc|xyz", args
				// becomes ["abc","xyz"]: the id is args[0] and the stream URL is args[1]. Fewer
				// than two parts skips playback without any message.
				args = flag_s.split("\\|");
			}
			if(args != null && args.length >= 2) {
				VideoList video = new VideoList();
				video.setVid(args[0]);
				video.setVurl(args[1]);
				Intent intent = new Intent(context,  PlayVideoActivity.class);
				intent.putExtra("video", video);
				intent.putExtra("isLive", false);
				context.startActivity(intent);
			}
		}
		else if(flag.equals("8")){
			adToWeb(context, item.getTitle(), item.getFlag_string(), false, null);
		}
	}
	
	/**
	 * 焦点图点击集卡
	 */
	private static void focusClickGetCoin(TopAdItem item,Context context,Fragment fm){
		HomeApi.getInstance(context).focusClickGetCoin(fm,item.getFid(), item.getIs_coin(), item.getKd(), null);
	}
	
	/**
	 * 点击邮惊喜
	 */
	private static void clickYJX(TopAdItem item,Context context,Fragment fm){
		SpannableString text_no_login = new SpannableString(context.getString(R.string.dialog_login_text_no_login));
		LoginDialog dialog = new LoginDialog(context);
		boolean check_login = dialog.checkNoLoginShow(fm.getFragmentManager(), text_no_login, null, null);
		
		// A true login check means the prompt took over, so nothing is opened.
		if(check_login) return;
		String[] strs = item.getFlag_string().split("\\|");
		String url="";
		String share_def="";
		if(strs!=null){
			try {
				// For a flag_string with no pipe, strs[1] throws ArrayIndexOutOfBoundsException,
				// which is swallowed. url keeps strs[0] and share_def stays "".
				url=strs[0];
				share_def=strs[1];
			} catch (Exception e) {
			}
		}
		Bundle bundle=WebSurpriseFragment.createArguments(item.getTitle(),url, true,
				null, WBShareApi.SHARE_TYPE.YOU_JING_XI, share_def);
		Intent intent=new Intent(context,WebSurpriseActivity.class);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}
	
	/**
	 * 点击新闻
	 */
	private static void clickNews(TopAdItem item,Context context,Fragment fm){
		SpannableString text_no_login = new SpannableString(context.getString(R.string.dialog_login_text_no_login));
		LoginDialog dialog = new LoginDialog(context);
		boolean check_login = dialog.checkNoLoginShow(fm.getFragmentManager(), text_no_login, null, null);	
		if(check_login) return;
		String[] strs = item.getFlag_string().split("\\|");
		String url="";
		String share_def="";
		if(strs!=null){
			try {
				url=strs[0];
				share_def=strs[1];
			} catch (Exception e) {
			}
		}
		// The share text gets " | " plus the app name appended. For example, share_def "abc"
		// becomes "abc | " followed by the app name, and an empty share_def still yields " | " and
		// the name.
		Bundle bundle = WebDefFragment.createArguments(
				item.getTitle(),
				url,
				true,
				null,
				WBShareApi.SHARE_TYPE.FOCUS_NEWS,
				share_def + " | " + context
						.getString(com.tv.shidian.res.R.string.app_name));
			Intent intent = new Intent(context, WebDefActivity.class);
			intent.putExtras(bundle);
		context.startActivity(intent);
	}
	
	/**
	 * 广告点击跳转webview
	 * @param context
	 * @param title
	 * @param url
	 * @param hasShare
	 * @param type
	 */
	private  static void adToWeb(Context context, String title, String url, boolean hasShare, WBShareApi.SHARE_TYPE type)
	{
		Bundle bundle = WebDefFragment.createArguments(title, url, hasShare, null, type, null);
		Intent intent = new Intent(context, WebDefActivity.class);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}
	
	/**
	 * 刮刮卡
	 */
	private static void showGGK(final Context context,final Fragment fm, final TopAdItem item){
		SpannableString text_no_login = new SpannableString(context.getString(R.string.dialog_login_text_no_login));
		LoginDialog dialog = new LoginDialog(context);
		// The callback gets the login outcome in objects[0]. Only a successful login continues to
		// the coin check.
		boolean check_login = dialog.checkNoLoginShow(fm.getFragmentManager(), text_no_login, null, new OnCallbackListener() {
			@Override
			public void onCallback(Object... objects) {
				boolean isLogin = (Boolean) objects[0];
				if(isLogin){//登录后检查是否集卡够刮刮卡
					checkGgkNeedCoin(item.getFlag_string(),context ,fm);
				}
			}
		});
		// When no login prompt was needed, the coin check runs at once instead of through the
		// callback.
		if(!check_login){
			checkGgkNeedCoin(item.getFlag_string(),context ,fm);
		}
		
	}
	
	/**
	 * 检测是否有足够的的集卡 刮奖
	 * @param flag_string
	 * @param context
	 * @param fm
	 */
	private static void checkGgkNeedCoin(final String flag_string,final Context context,final Fragment fm) {
		String[] args = flag_string.split("\\|");
		String msg = null;
		int need_coin = 0;
		// Index 7 holds an optional confirmation message and index 8 the required coin count. With
		// exactly 8 parts, msg is set but args[8] throws and is ignored, so need_coin stays 0.
		// With 9 parts and args[8] "5", need_coin is 5.
		if(args.length>7){
			msg = args[7];
			try{//所需集卡数
				need_coin = Integer.valueOf(args[8]);
			}catch(NullPointerException | NumberFormatException | ArrayIndexOutOfBoundsException e){
			}
		}
		
		UserDataUtils utils = new UserDataUtils(context);
		int cur_coin = utils.getCoin();
		// For example, cur_coin 3 against need_coin 5 shows the not-enough-coins toast and stops.
		if(cur_coin < need_coin){
			Toast.makeText(context, context.getString(R.string.ggk_coin_is_not_text), Toast.LENGTH_LONG).show();
		}else{
			// The listener passed here dismisses the dialog with state loss allowed and then
			// continues to getGgkInfo.
			if(StringUtil.isNotEmpty(msg)){//如果后台传递了msg 则需要弹窗确认刮刮卡
				SpannableString text = new SpannableString(msg);
				String btn1 = context.getString(R.string.dialog_ggk_need_coin_esc);
				String btn2 = context.getString(R.string.dialog_ggk_need_coin_enter);
				final TVBasicDialogFragment dialog_need_coin = new TVBasicDialogFragment();
				dialog_need_coin.show(fm.getFragmentManager(),
						null, text, null, btn1, btn2, "need_coin_dialog", true, true, null,
						new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								dialog_need_coin.dismissAllowingStateLoss();
								getGgkInfo(flag_string,context,fm);
							}
						}, null);
			}
			else{
				getGgkInfo(flag_string,context,fm);
			}
		}
		
	}
	
	/**
	 * 获取刮刮卡信息
	 * @param flag_string
	 * @param context
	 * @param fm 
	 */
	private static void getGgkInfo(final String flag_string,final Context context, final Fragment fm) {
		final String[] args = flag_string.split("\\|");
		// args[0] is the card id sent to the request. It is reused later as the "aid" extra.
		GgkApi.getInstance(context).getGgkInfo(fm, args[0], "0", new TVHttpResponseHandler(){
			
			@Override
			public void onStart() {
				// The loading dialog only appears if onTopAdItemClick created mLoadding earlier.
				showLoadding(context, fm, R.string.getdata_loadding, false, false, null);
			}
			
			@Override
			public void onFinish() {
				// The 200 ms delay goes through a Handler bound to the thread that runs onFinish.
				dismissLoaddingDelayed(200);
			}
			
			@Override
			public void onSuccessDecrypt(int statusCode, Header[] headers,
					String content) {
				try {
					GgkPrize prize = GgkApi.getInstance(context).parseGgkInfo(content);
					if(prize == null) {
						// A null parse result is routed into onFailure with a parse-error
						// throwable.
						onFailure(statusCode, headers, content, new Throwable(" paser err"));
						return;
					}
					String alertmsg = prize.getAlertmsg().trim();
					// A non-empty alertmsg only shows an alert with a single enter button; the
					// scratch card is not opened in that case.
					if (StringUtil.isNotEmpty(alertmsg)) {// 判断是否有弹出框
						////弹框/////
						TVBasicDialogFragment dialog = new TVBasicDialogFragment();
						dialog.show(fm.getFragmentManager(), null,
								new SpannableString(alertmsg), null,
								context.getString(R.string.enter), null, "dialog_alertmsg", true,
								true, null, null, null);
					} else {//一切正常
						showGgkFragment(args, prize, context);
					}
				} catch (SDException e) {
					e.printStackTrace();
					onFailure(statusCode, headers, content, new Throwable(e.getMessage()));
				}
				
			}
			
			@Override
			public void onFailureDecrypt(int statusCode, Header[] headers,
					String content, Throwable throwable) {
				Toast.makeText(context, StringUtil.addErrMsg(context.getString(R.string.get_data_err), throwable.getMessage()), Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * 打开刮刮卡页面
	 * @param args
	 * @param prize
	 * @param context
	 */
	private static void showGgkFragment(String[] args, GgkPrize prize, Context context) {
		Bundle b = new Bundle();
		b.putSerializable("prize", prize);
		b.putString("aid", args[0]);
		b.putString("answer_img", args[1]);
		b.putString("flow_img", args[6]);
		ArrayList<String> list_names = new ArrayList<>();
		
		// args[2] through args[5] are the four prize names, so this needs at least 7 parts,
		// including args[6] for flow_img.
		for(int i=2; i<6; i++){
			list_names.add(args[i]);
		}
		
		Random random = new Random();
		// win is 0 to 3. The first name is moved to index win. For [A,B,C,D] with win 2, removing
		// A gives [B,C,D], and inserting at 2 gives [B,C,A,D], so list_names.get(win) is always
		// the original first name.
		int win = random.nextInt(list_names.size());//生成赏品
		String name = list_names.get(0);//交换位置
		list_names.remove(0);
		list_names.add(win, name);
		
		b.putStringArrayList("list_names", list_names);
		b.putInt("win", win);
		
		Intent intent = new Intent(context, GgkActivity.class);
		intent.putExtras(b);
		context.startActivity(intent);
		
		// The required coins are parsed the same way as in checkGgkNeedCoin, then subtracted
		// locally after GgkActivity is started. A missing or invalid count deducts 0.
		int need_coin = 0;
		if(args.length>7){
			try{//所需集卡数
				need_coin = Integer.valueOf(args[8]);
			}catch(NullPointerException | NumberFormatException | ArrayIndexOutOfBoundsException e){
			}
		}
		
		UserDataUtils utils = new UserDataUtils(context);
		utils.addCoin(0-need_coin);
	}
	
	
	
	
	/**
	 * Loadding
	 */
	private static LoaddingDialog mLoadding = null;

	public static void showLoadding(Context context, Fragment fm, int str_res_id, boolean caceldOnTouchOutside, boolean cancelable, 
			DialogInterface.OnCancelListener l) {
		// The dialog is shown under tag "loadding" only when it is not already visible, so
		// overlapping requests do not stack a second copy.
		if(mLoadding != null && !mLoadding.isShowing()) {
			mLoadding.show(fm.getFragmentManager(), StringUtil.getStringByID(context, str_res_id), 
					caceldOnTouchOutside, cancelable, "loadding", l);
		}
	}
	
	public static void dismissLoaddingDelayed(int delayMillis) {
		// Handler() binds to the calling thread's Looper, so this must be called from a thread
		// that has one.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				dismissLoadding();
			}
		}, delayMillis);
	}
	
	public static void dismissLoadding() {
		if(mLoadding != null && mLoadding.isShowing()) {
			// dismissAllowingStateLoss avoids the exception that a plain dismiss raises after the
			// host's state has been saved.
			mLoadding.dismissAllowingStateLoss();
		}
	}
}
