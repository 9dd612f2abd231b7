/*
 * Holds two home-screen helpers. One maps a backend menu code to a drawable resource id, looked up
 * by name in the package named by R.string.package_name. The other turns text with embedded
 * <jsondata>…</jsondata> segments into styled text. setDogText appends straight to a TextView,
 * while getDogText builds a SpannableStringBuilder and also honours a font-size key. Both recurse,
 * consuming one leading plain or JSON segment per call until the input is empty.
 */
package com.tv.shidian.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.shidian.SDK.utils.SDLog;
import com.shidian.SDK.utils.StringUtil;
import com.tv.shidian.res.R;

import org.json.JSONException;
import org.json.JSONObject;

public class Util {

	/**
	 * 根据后台string，获取对应的menu按钮资源id
	 * @param lable
	 * @param context
	 * @return
	 */
	public static int getMenuIconRes(String lable, Context context) {
		// Stays 0 for an empty label or an unknown code. getIdentifier also returns 0 when no
		// drawable has that name, so callers must treat 0 as "no icon".
		int res = 0;
		if (StringUtil.isEmpty(lable)) {
			res = 0;
		} else {
			// Every comparison trims first, so " 101 " matches like "101". Each match is exact,
			// which is why the order of branches does not matter.
			if (lable.trim().equals("101")) {
				res = context.getResources().getIdentifier("main_btn_yaojinbi",
						"drawable", context.getResources()
								.getString(R.string.package_name));
			} else if (lable.trim().equals("102") || lable.trim().equals("1001")) {
				res = context.getResources().getIdentifier("main_btn_ggk",
						"drawable", context.getResources()
								.getString(R.string.package_name));
			} else if (lable.trim().equals("103")) {
				res = context.getResources().getIdentifier("main_btn_shop",
						"drawable", context.getResources()
								.getString(R.string.package_name));
			} else if (lable.trim().equals("104")) {
				res = context.getResources().getIdentifier(
						"main_btn_youjinxi", "drawable",
						context.getResources().getString(R.string.package_name));
			} else if (lable.trim().equals("105")) {
				res = context.getResources().getIdentifier(
						"main_btn_zhuanjingbi", "drawable",
						context.getResources().getString(R.string.package_name));
			} else if (lable.trim().equals("106")) {
				res = context.getResources().getIdentifier("main_btn_leyouxi",
						"drawable", context.getResources()
								.getString(R.string.package_name));
			} else if (lable.trim().equals("10601")) {
				res = context.getResources().getIdentifier(
						"main_btn_yaosaizi", "drawable",
						context.getResources().getString(R.string.package_name));
			} else if (lable.trim().equals("10602")) {
				res = context.getResources().getIdentifier("main_btn_yaoshen",
						"drawable", context.getResources()
								.getString(R.string.package_name));
			} else if (lable.trim().equals("10603")) {
				res = context.getResources().getIdentifier("main_btn_unique",
						"drawable", context.getResources()
								.getString(R.string.package_name));
			} else if (lable.trim().equals("10604")) {
				res = context.getResources().getIdentifier(
						"main_btn_guess_blue", "drawable",
						context.getResources().getString(R.string.package_name));
			} else if (lable.trim().equals("10605")) {
				res = context.getResources().getIdentifier(
						"main_btn_fangkuai", "drawable",
						context.getResources().getString(R.string.package_name));
			} else if (lable.trim().equals("107")) {	
				res = context.getResources().getIdentifier(
						"main_btn_meishihui", "drawable",
						context.getResources().getString(R.string.package_name));
			} 		else if (lable.trim().equals("108")) {	
				res = context.getResources().getIdentifier(
						"main_btn_ilvyou", "drawable",
						context.getResources().getString(R.string.package_name));
			} 		else if (lable.trim().equals("109")) {	
				res = context.getResources().getIdentifier(
						"main_btn_eshenhuo", "drawable",
						context.getResources().getString(R.string.package_name));
			} 		else if (lable.trim().equals("110")) {	
				res = context.getResources().getIdentifier(
						"main_btn_video", "drawable",
						context.getResources().getString(R.string.package_name));
			} 		else if (lable.trim().equals("111")) {	
				res = context.getResources().getIdentifier(
						"main_btn_dapingpai", "drawable",
						context.getResources().getString(R.string.package_name));
			}        else if (lable.trim().equals("112")) {	
				res = context.getResources().getIdentifier(
						"main_btn_bao", "drawable",
						context.getResources().getString(R.string.package_name));
			}        else if (lable.trim().equals("113")) {	
				res = context.getResources().getIdentifier(
						"main_btn_caipiao", "drawable",
						context.getResources().getString(R.string.package_name));
			}        else if (lable.trim().equals("114")) {	
				res = context.getResources().getIdentifier(
						"main_btn_kuaizixun", "drawable",
						context.getResources().getString(R.string.package_name));
			}        else if (lable.trim().equals("115")) {	
				res = context.getResources().getIdentifier(
						"main_btn_guoxue", "drawable",
						context.getResources().getString(R.string.package_name));
			}        else if (lable.trim().equals("116")) {	
				res = context.getResources().getIdentifier(
						"main_btn_kingactive", "drawable",
						context.getResources().getString(R.string.package_name));
			}        else if (lable.trim().equals("120")) {	
				res = context.getResources().getIdentifier(
						"main_btn_wincoin", "drawable",
						context.getResources().getString(R.string.package_name));
			}        else if (lable.trim().equals("119")) {	 
				res = context.getResources().getIdentifier(
						"main_btn_hotactive", "drawable",
						context.getResources().getString(R.string.package_name));
			}        else if (lable.trim().equals("117")) {	 
				res = context.getResources().getIdentifier(
						"main_btn_videowindos", "drawable",
						context.getResources().getString(R.string.package_name));
			}        else if (lable.trim().equals("118")) {	
				res = context.getResources().getIdentifier(
						"main_btn_dayshop", "drawable",
						context.getResources().getString(R.string.package_name));
			}        else if (lable.trim().equals("121")) {	//遥惠生活
				res = context.getResources().getIdentifier(
						"main_btn_yaoshen", "drawable",
						context.getResources().getString(R.string.package_name));
			}        else if (lable.trim().equals("122")) {	//美食优乐
				res = context.getResources().getIdentifier(
						"main_btn_msyl", "drawable",
						context.getResources().getString(R.string.package_name));
			}        else if (lable.trim().equals("123")) {	
				res = context.getResources().getIdentifier(
						"main_btn_yaodj", "drawable",
						context.getResources().getString(R.string.package_name));
			}        else if (lable.trim().equals("124")) {	//探索号
				res = context.getResources().getIdentifier(
						"main_btn_csh", "drawable",
						context.getResources().getString(R.string.package_name));
			}        else if (lable.trim().equals("125")) {	
				res = context.getResources().getIdentifier(
						"main_btn_lyg", "drawable",
						context.getResources().getString(R.string.package_name));
			}        else if (lable.trim().equals("1010")) {	//实时互动
				res = context.getResources().getIdentifier(
						"main_btn_kuaizixun", "drawable",
						context.getResources().getString(R.string.package_name));
			}        else if(lable.trim().equals("131")){
				res = context.getResources().getIdentifier(
						"main_btn_phonelive", "drawable",
						context.getResources().getString(R.string.package_name));
			}
            else if (lable.trim().equals("2035")) {	//IMS
				res = context.getResources().getIdentifier(
						"main_btn_ims", "drawable",
						context.getResources().getString(R.string.package_name));
			}
            
            else if (lable.trim().equals("1002")) {	//服务遥
				res = context.getResources().getIdentifier(
						"main_btn_serveyou", "drawable",
						context.getResources().getString(R.string.package_name));
			}else if (lable.trim().equals("1000")) {	//精彩节目
				res = context.getResources().getIdentifier(
						"main_btn_wonderfulprogram", "drawable",
						context.getResources().getString(R.string.package_name));
			}else if (lable.trim().equals("1004")) {	//县区风采
				res = context.getResources().getIdentifier(
						"main_btn_countystyle", "drawable",
						context.getResources().getString(R.string.package_name));
			}else if (lable.trim().equals("1005")) {	//行业之星
				res = context.getResources().getIdentifier(
						"main_btn_industrystar", "drawable",
						context.getResources().getString(R.string.package_name));
			}else if (lable.trim().equals("1003")) {	//网上投诉
				res = context.getResources().getIdentifier(
						"main_btn_tls", "drawable",
						context.getResources().getString(R.string.package_name));
			}else if (lable.trim().equals("1007")) {	//票选风云
				res = context.getResources().getIdentifier(
						"main_btn_ppffk", "drawable",
						context.getResources().getString(R.string.package_name));
			}else if (lable.trim().equals("1015")) {	//遥健康
				res = context.getResources().getIdentifier(
						"main_btn_yaojiankang", "drawable",
						context.getResources().getString(R.string.package_name));
			}else if (lable.trim().equals("2009")) {	//企业预约
				res = context.getResources().getIdentifier(
						"main_btn_baijiaqiye", "drawable",
						context.getResources().getString(R.string.package_name));
			}else if (lable.trim().equals("1031")) {	//宠物
				res = context.getResources().getIdentifier(
						"main_btn_dog", "drawable",
						context.getResources().getString(R.string.package_name));
			}else if (lable.trim().equals("1030")) {	//Play
				res = context.getResources().getIdentifier(
						"main_btn_weiplay", "drawable",
						context.getResources().getString(R.string.package_name));
			}

			// Logs the result for every non-empty label, including 0 for unmatched codes.
			SDLog.i("info", "res id " + res);
		}

		return res;
	}
	
	/**
	 * Throws JSONException when a segment is not valid JSON or lacks "v" or "c". Text is appended
	 * to whatever tv already shows, so callers clear it first if needed.
	 */
	public static void setDogText(TextView tv, String data) throws JSONException {
		if(StringUtil.isEmpty(data)) return ;
		// Worked case: "Hi <jsondata>{"v":"ok","c":"#FF0000"}</jsondata>!" has json_index 3. "Hi "
		// is appended and the rest recurses. Next, json_index is 0, so "ok" is appended in red and
		// "!" recurses as plain text.
		int json_index = data.indexOf("<jsondata>");
		if(json_index == -1) {//普通文字
			tv.append(data);
		}else {
			if(json_index == 0) {//整个是json数据
				// The JSON starts after the 10-character opening tag and ends at the first closing
				// tag. If no closing tag exists, indexOf gives -1 and substring throws
				// StringIndexOutOfBoundsException.
				String str = data.substring("<jsondata>".length(),  data.indexOf("</jsondata>"));
				JSONObject obj = new JSONObject(str);
				String text = obj.getString("v");
				// Color.parseColor accepts "#RRGGBB", "#AARRGGBB" or a colour name, and throws
				// IllegalArgumentException otherwise.
				int color = Color.parseColor(obj.getString("c"));
				
				SpannableString sbs = new SpannableString(text);
				ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(
						color);
				sbs.setSpan(foregroundColorSpan, 0, sbs.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				tv.append(sbs);
				
				// An empty remainder ends the recursion through the isEmpty check at the top.
				str = data.substring(data.indexOf("</jsondata>") + "</jsondata>".length());
				setDogText(tv, str);
				
			}else {
				// The plain prefix is emitted first, then the recursion restarts exactly at the
				// tag so it takes the json_index == 0 branch.
				String str = data.substring(0, json_index);
				tv.append(str);
				str = data.substring(json_index);
				setDogText(tv, str);
			}
		}
	}
	
	
	////////////////////////////////////////////////////////////////////
	
	/**
	 * 自己构造 data:  第一个文字<jsondata>{v=“văn bản",c="màu"}</jsondata> 第二个文字 <jsondata></jsondata>
	 * @param sbsb
	 * @param data
	 * @return
	 * @throws JSONException
	 */
	public static SpannableStringBuilder getDogText(SpannableStringBuilder sbsb, String data) throws JSONException {
		// A null builder starts a fresh one. The same builder is then threaded through every
		// recursive call and returned.
		if(sbsb == null) {
			sbsb = new SpannableStringBuilder();
		}
		if(StringUtil.isEmpty(data)) return sbsb;
		int json_index = data.indexOf("<jsondata>");
		if(json_index == -1) {//普通文字
			sbsb.append(data);
		}else {
			if(json_index == 0) {//整个是json数据
				String str = data.substring("<jsondata>".length(),  data.indexOf("</jsondata>"));
				JSONObject obj = new JSONObject(str);
				String text = obj.getString("v");
				int color = Color.parseColor(obj.getString("c"));
				
				SpannableString sbs = new SpannableString(text);
				ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(
						color);
				sbs.setSpan(foregroundColorSpan, 0, sbs.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				
				// "f" is optional. When it is non-zero it sets an absolute size in dip, because of
				// the true argument, and 0 leaves the default size.
				if(obj.has("f")) {
					int f_size = obj.getInt("f");
					if(f_size != 0) {
						AbsoluteSizeSpan size_span = new AbsoluteSizeSpan(f_size, true);
						sbs.setSpan(size_span, 0, sbs.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
				
				sbsb.append(sbs);
				
				str = data.substring(data.indexOf("</jsondata>") + "</jsondata>".length());
				 // Recursion returns the same builder it received, so reassigning keeps sbsb
				 // pointing at the accumulated text.
				 sbsb = getDogText(sbsb, str);
				
			}else {
				String str = data.substring(0, json_index);
				sbsb.append(str);
				str = data.substring(json_index);
				// The recursion starts at the opening tag, so the next call handles the JSON
				// segment. Deeply segmented input adds one stack frame per segment.
				sbsb = getDogText(sbsb, str);
			}
		}
		return sbsb;
	}
	////////////////////////////////////////////////////////////////////

}
