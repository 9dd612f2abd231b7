/*
 * Exposes the dog betting and comment endpoints as a process-wide singleton that posts JSON bodies
 * through ApiUtil.doPost, always with a 20000 timeout. Each method resolves its URL from a string
 * resource via ApiUtil.throughEffectiveHostNet, fills a JSONObject with its parameters as strings,
 * and passes the caller's TVHttpResponseHandler through unchanged. If a JSON put fails, the
 * handler receives onFailure with code 40002: read calls use the get_data_err message and submit
 * calls use upload_err.
 */
package com.tv.shidian.net;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.shidian.SDK.utils.StringUtil;
import com.shidian.tv.daqingtv.R;

import org.json.JSONException;
import org.json.JSONObject;

public class DogBetApi {
	/**
	 * Created once by getInstance; the context given on the first call is the one every later
	 * request uses.
	 */
	private static DogBetApi api;
	protected Context context;

	private DogBetApi(Context context) {
		this.context = context;
	}

	public static DogBetApi getInstance(Context context) {
		if (api == null) {
			if (context.getApplicationContext() != null) {
				// Keeps the application context rather than the caller's, so the long-lived
				// singleton holds no short-lived context.
				context = context.getApplicationContext();
			}
			api = new DogBetApi(context);
		}
		return api;
	}

	public void getDogBetMain(Fragment fragment, String page,
			TVHttpResponseHandler responseHandler) {
		String url = ApiUtil.throughEffectiveHostNet(context,
				R.string.url_dog_bet_main);
		JSONObject obj = new JSONObject();
		try {
			// The page string is sent under "p" without validation.
			obj.put("p", page);
		} catch (JSONException e) {
			e.printStackTrace();
			String err = StringUtil.getStringByID(context,
					R.string.get_data_err);
			Throwable throwable = new Throwable(err);
			// Fixed local status 40002 with null headers and an empty body marks a
			// request-building error rather than a server reply.
			responseHandler.onFailure(40002, null, "",
					throwable);
		}
		ApiUtil.doPost(context, fragment, url, obj, null, 20000,
				responseHandler);
	}

	public void getCommentList(Fragment fragment, String page,
			TVHttpResponseHandler responseHandler) {
		String url = ApiUtil.throughEffectiveHostNet(context,
				R.string.url_dog_bet_comment_list);
		JSONObject obj = new JSONObject();
		try {
			obj.put("p", page);
		} catch (JSONException e) {
			e.printStackTrace();
			String err = StringUtil.getStringByID(context,
					R.string.get_data_err);
			Throwable throwable = new Throwable(err);
			responseHandler.onFailure(40002, null, "",
					throwable);
		}
		ApiUtil.doPost(context, fragment, url, obj, null, 20000,
				responseHandler);
	}

	/**
	 * 查看投注结果
	 * 
	 * @param fragment
	 * @param responseHandler
	 */
	public void getRestatus(Fragment fragment,
			TVHttpResponseHandler responseHandler) {
		String url = ApiUtil.throughEffectiveHostNet(context,
				R.string.url_dog_bet_main_restatus);
		JSONObject obj = new JSONObject();
		// Sends an empty JSON object; getGames below passes null instead.
		ApiUtil.doPost(context, fragment, url, obj, null, 20000,
				responseHandler);
	}

	/**
	 * 评论
	 * 
	 * @param fragment
	 * @param msg
	 * @param pid
	 * @param sid
	 * @param responseHandler
	 */
	public void doComment(Fragment fragment, String msg, String pid,
			String sid, TVHttpResponseHandler responseHandler) {
		String url = ApiUtil.throughEffectiveHostNet(context,
				R.string.url_dog_bet_comment);
		JSONObject obj = new JSONObject();
		try {
			obj.put("c_comment", msg);
			obj.put("pid", pid);
			obj.put("sid", sid);
			// "replacy_cid" is always sent as an empty string, so callers cannot set it through
			// this method.
			obj.put("replacy_cid", "");
		} catch (JSONException e) {
			e.printStackTrace();
			String err = StringUtil.getStringByID(context,
					R.string.upload_err);
			Throwable throwable = new Throwable(err);
			responseHandler.onFailure(40002, null, "",
					throwable);
		}
		ApiUtil.doPost(context, fragment, url, obj, null, 20000,
				responseHandler);
	}

	public void getBet(Fragment fragment, String flag,
			TVHttpResponseHandler responseHandler) {
		String url = ApiUtil.throughEffectiveHostNet(context,
				R.string.url_dog_bet);
		JSONObject obj = new JSONObject();
		try {
			// The flag string is forwarded as given; doBet sends a flag under the same key.
			obj.put("flag", flag);
		} catch (JSONException e) {
			e.printStackTrace();
			String err = StringUtil.getStringByID(context,
					R.string.get_data_err);
			Throwable throwable = new Throwable(err);
			responseHandler.onFailure(40002, null, "",
					throwable);
		}
		ApiUtil.doPost(context, fragment, url, obj, null, 20000,
				responseHandler);
	}

	/**
	 * 投注数据
	 * 
	 * @param fragment
	 * @param flag
	 * @param betnum
	 * @param betcount
	 * @param responseHandler
	 */
	public void doBet(Fragment fragment, String flag, String betnum,
			String betcount, TVHttpResponseHandler responseHandler) {
		String url = ApiUtil.throughEffectiveHostNet(context,
				R.string.url_dog_dobet);
		JSONObject obj = new JSONObject();
		try {
			obj.put("flag", flag);
			obj.put("betnum", betnum);
			// betnum and betcount stay strings; no numeric check or range limit is applied before
			// posting.
			obj.put("betcount", betcount);
		} catch (JSONException e) {
			e.printStackTrace();
			String err = StringUtil.getStringByID(context,
					R.string.upload_err);
			Throwable throwable = new Throwable(err);
			responseHandler.onFailure(40002, null, "",
					throwable);
		}
		ApiUtil.doPost(context, fragment, url, obj, null, 20000,
				responseHandler);

	}

	/**
	 * 获取竞猜的所有参与类型
	 * 
	 * @param fragment
	 * @param responseHandler
	 */
	public void getGames(Fragment fragment,
			TVHttpResponseHandler responseHandler) {
		String url = ApiUtil.throughEffectiveHostNet(context,
				R.string.url_dog_bet_game);
		// Passes null as the body rather than an empty JSONObject.
		ApiUtil.doPost(context, fragment, url, null, null, 20000,
				responseHandler);
	}
}
