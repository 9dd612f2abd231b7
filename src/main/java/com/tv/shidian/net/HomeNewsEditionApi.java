/*
 * Serves the news edition of the home screen, both by reading bundled and stored JSON and by
 * posting requests to the news endpoints. The parser methods turn JSON text into bean lists with
 * GsonUtil and TypeToken, and the request methods post JSON bodies with a 20000 timeout through
 * ApiUtil.doPost. Home menus come from the server's "funct" array when it is present; otherwise
 * they come from the "quickfun" field of getLocalDefaultData. That method returns the stored
 * default JSON, or the bundled news_main_info resource when the stored menus cannot be parsed or
 * are empty. Everything shares the single application-scoped context held by the singleton.
 */
package com.tv.shidian.net;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.app.Fragment;

import com.shidian.SDK.gson.reflect.TypeToken;
import com.shidian.SDK.utils.GsonUtil;
import com.shidian.SDK.utils.SDLog;
import com.shidian.SDK.utils.StringUtil;
import com.shidian.SDK.utils.exception.SDException;
import com.tv.shidian.R;
import com.tv.shidian.module.main.tv2.menu.MenuItem;
import com.tv.shidian.module.main.tv3NewsEdition.beans.InformationInFo;
import com.tv.shidian.module.main.tv3NewsEdition.beans.InformationTitleTopInFo;
import com.tv.shidian.module.main.tv3NewsEdition.beans.NavBottomInFo;
import com.tv.shidian.sharedata.ShareData;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页新闻版 接口
 */
public class HomeNewsEditionApi {
	/**
	 * Lazily created shared instance; the context from the first getInstance call is kept for all
	 * later calls.
	 */
	private static HomeNewsEditionApi api;
	private Context context;

	private HomeNewsEditionApi(Context context) {
		this.context = context;
	}

	public static HomeNewsEditionApi getInstance(Context context) {
		if (api == null) {
			// Prefers the application context so the long-lived instance does not hold the
			// caller's context.
			if (context.getApplicationContext() != null) {
				context = context.getApplicationContext();
			}
			api = new HomeNewsEditionApi(context);
		}
		return api;
	}

	/**
	 * 从本地读取首页新闻版导航栏底部按钮数据; 如果返回长度等于0,表示没有数据
	 */
	public ArrayList<NavBottomInFo> paserNavBottomList() {
		// Starts as an empty list, so any caught failure below returns this empty list and not
		// null.
		ArrayList<NavBottomInFo> mNavBottomList = new ArrayList<NavBottomInFo>();
		InputStream in;
		try {
			in = context.getResources()
					.openRawResource(R.raw.main_navbottom);

			// Sizes the buffer by available() and makes a single read call to load the whole raw
			// resource into it.
			int length = in.available();
			byte[] bs = new byte[length];
			in.read(bs);
			in.close();
			// 读取res/raw/main_navbottom文件中的数据内容
			String main_navbottom_str = new String(bs);
			SDLog.i("info", "main_navbottom   " + main_navbottom_str);
			// Extracts the "navbottom" array, turns it back into JSON text, and lets Gson map that
			// text to NavBottomInFo objects.
			mNavBottomList = (ArrayList<NavBottomInFo>) GsonUtil.fromJson(
					new JSONObject(main_navbottom_str).getJSONArray(
							"navbottom").toString(),
					new TypeToken<ArrayList<NavBottomInFo>>() {
					}.getType());
		} catch (Resources.NotFoundException e) {
			// resource not find
			e.printStackTrace();
		} catch (IOException e) {
			// read err
			e.printStackTrace();
		} catch (SDException e) {
			// GSON解析报错
			e.printStackTrace();
		} catch (JSONException e) {
			// 解析出错
			e.printStackTrace();
		}
		return mNavBottomList;
	}

	/**
	 * 获取本地默认数据
	 * @return
	 */
	public String getLocalDefaultData() {
		ShareData share = new ShareData(context);
		String str = share.getLocalDefaultData();
		// str_menu_def starts as the stored data and is replaced only when the fallback below
		// succeeds.
		String str_menu_def = str;
		ArrayList<MenuItem> list = new ArrayList<MenuItem>();
		try {
			String qfStr = new JSONObject(str).getString("quickfun");
			// Parses the "quickfun" text with BackendApi's home-menu parser; a missing key or
			// parse error leaves list empty.
			list = BackendApi.getInstance(context).paserHomeMenus(qfStr);
			SDLog.i("info", "============NewsHomeMenus(新闻版推荐Menus)========="
					+ list.toString());
		} catch (SDException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// A failed or empty parse falls back to the bundled news_main_info text, so the returned
		// string is either the stored data or the bundled default.
		if (list == null || list.size() == 0) {
			try {
				InputStream in = context.getResources()
						.openRawResource(R.raw.news_main_info);

				int length = in.available();
				byte[] bs = new byte[length];
				in.read(bs);
				in.close();
				// 读取res/raw/news_main_info文件中的数据内容
				str_menu_def = new String(bs);
			} catch (Resources.NotFoundException e) {
				// resource not find
				e.printStackTrace();
			} catch (IOException e) {
				// read err
				e.printStackTrace();
			}
		}
		// If the fallback read also fails, the stored string is returned as it was, even when it
		// held no usable menus.
		return str_menu_def;
	}

	/**
	 * show_flag 为 "1" 时返回 true
	 * @param str
	 * @return
	 * @throws JSONException
	 */
	public Boolean getShowFlag(String str) throws JSONException {
		// getString throws JSONException when "show_flag" is missing; any value other than "1",
		// such as "0", gives false.
		return new JSONObject(str).getString("show_flag").equals("1");
	}

	/**
	 * 获取导航列表
	 * @param fragment
	 * @param responseHandler
	 */
	public void getNewsIndex(Fragment fragment,  
			TVHttpResponseHandler responseHandler) {
		String url = ApiUtil.throughEffectiveHostNet(context,
				R.string.url_get_news_index);
		// Posts with a null body, so no paging field is sent.
		ApiUtil.doPost(context, fragment, url, null, null, 20000,
				responseHandler);
	}
	public void getNewsIndexList(Fragment fragment, String p,
			TVHttpResponseHandler responseHandler) {
		String url = 	ApiUtil.throughEffectiveHostNet(context, 
				R.string.url_get_news_index_list);
		JSONObject obj = new JSONObject();
		try {
			// Page is sent under "p" as the caller gave it.
			obj.put("p", p);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiUtil.doPost(context, fragment, url, obj, null, 20000,
				responseHandler);
	}
	public ArrayList<MenuItem> paserNewsHomeMenus(String data_backend)
			throws SDException, JSONException {
		ArrayList<MenuItem> list;
		// 解析服务器返回参数
		boolean flag = new JSONObject(data_backend).has("funct");
		// Only the presence of the "funct" key decides the branch, so an empty "funct" array
		// yields an empty list and not the defaults.
		if (flag) {
			// 如果里面有值，那么要读取用户设置首页功能
			list = (ArrayList<MenuItem>) GsonUtil.fromJson(new JSONObject(
					data_backend).getJSONArray("funct").toString(),
					new TypeToken<ArrayList<MenuItem>>() {
					}.getType());
		} else {
			// 如果里面没有值，表示用户没有设置自己首页功能，需要读取默认设置
			list = paserNewsUserHomeMenus(new JSONObject(getLocalDefaultData()).getString("quickfun"));
		}
		return list;
	}
	
	public ArrayList<MenuItem> paserNewsUserHomeMenus(String data_backend)
			throws SDException, JSONException {
		// Expects data_backend to be a JSON array of menu items, not an object that wraps one.
		ArrayList<MenuItem> list = (ArrayList<MenuItem>) GsonUtil.fromJson(
				data_backend, new TypeToken<ArrayList<MenuItem>>() {
				}.getType());
		return list;
	}
	/**
	 * 获取首页新闻版中部互动的数据（用户点评图片集合）
	 * @param fragment
	 * @param responseHandler
	 */
	public void getHomeNewsInteraction(Fragment fragment,
			TVHttpResponseHandler responseHandler) {
		String url = ApiUtil.throughEffectiveHostNet(context,
				R.string.url_get_news_interaction);
		JSONObject obj = new JSONObject();
		ApiUtil.doPost(context, fragment, url, obj, null, 20000,
				responseHandler);
	}

	/**
	 * 获取不同tid下的数据
	 * @param fragment
	 * @param responseHandler
	 * @param tid
	 * @param p
	 * @param type
	 */
	public void getInformation(Fragment fragment,
			TVHttpResponseHandler responseHandler, String tid, String p, int type) {
		String url;
		// Type 0 selects the headline URL; any other value selects the url_wei_play URL.
		if (type == 0) {
			// 读取头条url
			url = context.getString(R.string.url_get_news_information);
		} else {
			// 读取微监督url
			url = context.getString(R.string.url_wei_play);
		}
		// The URL is resolved with the resource string first and is then passed to
		// throughEffectiveHostNet as a string.
		url = ApiUtil.throughEffectiveHostNet(context, url);

		JSONObject obj = new JSONObject();
		String sentTid;
		// A null or empty tid is sent as "0", while the page is sent as given.
		if (StringUtil.isEmpty(tid)) {
			sentTid = "0";
		} else {
			sentTid = tid;
		}
		try {
			obj.put("tid", sentTid);
			obj.put("p", p);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiUtil.doPost(context, fragment, url, obj, null, 20000,
				responseHandler);
	}

	/**
	 * 解析头条（焦点图）的数据
	 * @param str
	 * @return
	 * @throws SDException
	 * @throws JSONException
	 */
	public ArrayList<InformationTitleTopInFo> paserTitleTop(String str)
			throws SDException, JSONException {
		// Reads the "title_top" field as text and has Gson parse it as a list of
		// InformationTitleTopInFo.
		ArrayList<InformationTitleTopInFo> mTitleTopList = 
				(ArrayList<InformationTitleTopInFo>) GsonUtil.fromJson(
						new JSONObject(str).getString("title_top"),
						new TypeToken<ArrayList<InformationTitleTopInFo>>() {
						}.getType());
		return mTitleTopList;
	}

	/**
	 * 解析头条下面的列表数据
	 * @param informationStr
	 * @return
	 * @throws SDException
	 */
	public ArrayList<InformationInFo> paserInformationList(String informationStr)
			throws SDException {
		// Takes the list JSON directly, unlike paserTitleTop, which first pulls a field out of a
		// wrapper object.
		ArrayList<InformationInFo> informationList = 
				(ArrayList<InformationInFo>) GsonUtil.fromJson(informationStr,
						new TypeToken<ArrayList<InformationInFo>>() {
						}.getType());
		return informationList;
	}

	/**
	 * 搜索新闻版相关信息
	 * @param fragment
	 * @param keyword
	 * @param p
	 * @param responseHandler
	 */
	public void searchNews(Fragment fragment, String keyword, String p,
			TVHttpResponseHandler responseHandler) {
		String url = ApiUtil.throughEffectiveHostNet(context,
				R.string.url_news_search);
		JSONObject obj = new JSONObject();
		try {
			// Keyword and page are sent as given; an empty keyword is not checked here.
			obj.put("keyword", keyword);
			obj.put("p", p);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiUtil.doPost(context, fragment, url, obj, null, 20000,
				responseHandler);
	}

}
