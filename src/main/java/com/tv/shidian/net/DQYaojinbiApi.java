/*
 * Covers the yaojinbi requests. An ad-type check, gold uploads and a news fetch are posted through
 * ApiUtil.doPost, while checkSign, checkUploadGold and newsJson2InFo interpret the replies.
 * checkSign also writes to ShareData: it caches the raw reply and saves the tid it parsed as the
 * uterm, which getAdCheck later reads back and sends. One lazily created instance holds the
 * context used for URLs, strings and shared data.
 */
package com.tv.shidian.net;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.shidian.SDK.gson.reflect.TypeToken;
import com.shidian.SDK.utils.GsonUtil;
import com.shidian.SDK.utils.JSONUitls;
import com.shidian.SDK.utils.MD5;
import com.shidian.SDK.utils.SDLog;
import com.shidian.SDK.utils.StringUtil;
import com.shidian.SDK.utils.exception.SDException;
import com.tv.shidian.module.yaojinbi.bean.Prize;
import com.tv.shidian.module.yaojinbi.bean.YaoJinBiNewsInFo;
import com.tv.shidian.net.exception.TVException;
import com.tv.shidian.res.R;
import com.tv.shidian.sharedata.ShareData;
import com.tv.shidian.sharedata.UserDataUtils;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class DQYaojinbiApi {
	private static DQYaojinbiApi api;
	protected Context context;

	private DQYaojinbiApi(Context context) {
		this.context = context;
	}

	public static DQYaojinbiApi getInstance(Context context) {
		if (api == null) {
			if (context.getApplicationContext() != null) {
				context = context.getApplicationContext();
			}
			api = new DQYaojinbiApi(context);
		}
		return api;
	}

	/* 摇金币 广告类型判断 */
	public void getAdCheck(Fragment fragment, String yaotype, TVHttpResponseHandler responseHandler) {
		String url = ApiUtil.throughEffectiveHostNet(context, R.string.url_yaojinbi_ad_check);
		JSONObject obj = new JSONObject();
		try {
			ShareData shareData = new ShareData(context);
			// uterm is the value that the last checkSign call stored from its tid.
			String uterm = shareData.getUterm();
			obj.put("uterm", uterm);
			obj.put("yaotype", yaotype);
			// t is the current time in milliseconds, sent as a number, and tcode is the MD5 of its
			// decimal string, so both must come from the same t.
			long t = System.currentTimeMillis();
			String tcode = MD5.getMD5(String.valueOf(t));
			obj.put("t", t);
			obj.put("tcode", tcode);
		} catch (JSONException e) {
			e.printStackTrace();
			String err = StringUtil.getStringByID(context, com.shidian.tv.daqingtv.R.string.yaojinbi_adcheck_err);
			Throwable throwable = new Throwable(err);
			responseHandler.onFailure(40002, null, "", throwable);
		}
		ApiUtil.doPost(context, fragment, url, obj, null, 20000, responseHandler);
	}

	/* 判断是否已经签到 */
	public Prize checkSign(String data) throws TVException {
		try {
			ShareData share = new ShareData(context);
			// The raw reply is cached before parsing, so it is stored even when parsing then
			// fails.
			share.saveYaoMsg(data);

			JSONObject json_obj = new JSONObject(data);
			Prize p = new Prize();
			// s equal to 1 marks the user as signed, and an absent or other value means not
			// signed; result follows the same rule.
			int ret = JSONUitls.getInt(json_obj, "s", 0);
			if (ret == 1)
				p.setSign(true);
			else
				p.setSign(false);

			if (JSONUitls.getInt(json_obj, "result", 0) == 1)
				p.setResult(true);
			else
				p.setResult(false);
			// pcount 摇币总数
			// awards 摇币奖励值
			// seqid 顺序值
			// tid 顺序id
			// newmsg 提示信息
			p.setPcount(JSONUitls.getInt(json_obj, "pcount", 0));
			p.setAwards(JSONUitls.getInt(json_obj, "awards", 0));
			p.setAllawards(JSONUitls.getInt(json_obj, "allawards", 0));
			p.setSeqid(JSONUitls.getString(json_obj, "seqid", ""));
			p.setTid(JSONUitls.getString(json_obj, "tid", ""));
			// showflag and newmsg are set only when present, leaving the Prize values untouched
			// otherwise.
			if(json_obj.has("showflag"))
			    p.setShowflag(JSONUitls.getString(json_obj, "showflag", ""));
			if(json_obj.has("newmsg"))
			    p.setNewmsg(JSONUitls.getString(json_obj, "newmsg", ""));
			ShareData sd = new ShareData(context);
			// The parsed tid, or "" if it is absent, overwrites the stored uterm that getAdCheck
			// sends next.
			sd.saveUterm(p.getTid());

			// adimg 类型为0时有值 广告图片
			// title keya keyb keyc 类型为1时有值 对应题目标题与按钮
			p.setAwardflag(JSONUitls.getString(json_obj, "awardflag", ""));
			p.setAwardtype(JSONUitls.getInt(json_obj, "awardtype", 0));
			// awardtype decides which extra fields are read. 0 reads the ad image; 1 reads a
			// title, three keys and righto, which defaults to 1; 99 reads messages, three image
			// URLs, a gift name and share text; 98 reads url, title and sharetitle. Any other
			// value reads none of them.
			if (p.getAwardtype() == 0) {
				p.setAdimg(JSONUitls.getString(json_obj, "adimg", ""));
			} else if (p.getAwardtype() == 1) {
				p.setTitle(JSONUitls.getString(json_obj, "title", ""));
				p.setKeya(JSONUitls.getString(json_obj, "keya", ""));
				p.setKeyb(JSONUitls.getString(json_obj, "keyb", ""));
				p.setKeyc(JSONUitls.getString(json_obj, "keyc", ""));
				p.setRighto(JSONUitls.getInt(json_obj, "righto", 1));
			} else if (p.getAwardtype() == 99) {
				p.setTmsga(JSONUitls.getString(json_obj, "tmsga", ""));
				p.setDmsga(JSONUitls.getString(json_obj, "dmsga", ""));
				p.setTmsgb(JSONUitls.getString(json_obj, "tmsgb", ""));
				p.setDmsgb(JSONUitls.getString(json_obj, "dmsgb", ""));
				p.setImgurl(JSONUitls.getString(json_obj, "imgurl", ""));
				p.setImgurl1(JSONUitls.getString(json_obj, "imgurl1", ""));
				p.setImgurl2(JSONUitls.getString(json_obj, "imgurl2", ""));
				p.setGiftname(JSONUitls.getString(json_obj, "giftname", ""));
				p.setSharemsg(JSONUitls.getString(json_obj, "sharemsg", ""));
				p.setAwardflag(JSONUitls.getString(json_obj, "awardflag", ""));
			} else if (p.getAwardtype() == 98) {
				p.setUrl(JSONUitls.getString(json_obj, "url", ""));
				p.setTitle(JSONUitls.getString(json_obj, "title", ""));
				p.setShare_title(JSONUitls.getString(json_obj, "sharetitle", ""));
			}
			return p;
		} catch (JSONException e) {
			e.printStackTrace();
			// JSON errors are rethrown as TVException 40001 carrying the parser message.
			throw new TVException(40001, "parse json err " + e.getMessage());
		}
	}

	/* 上传金币 */
	public void uploadGold(Fragment fragment, String seq, String seqid, String t, String flag, String tid,
			TVHttpResponseHandler responseHandler) {
		String url = ApiUtil.throughEffectiveHostNet(context, R.string.url_yaojinbi_upload_gold);
		JSONObject obj = new JSONObject();
		try {
			new UserDataUtils(context);
			// All five values are sent exactly as given, with no checks.
			obj.put("seq", seq);
			obj.put("seqid", seqid);
			obj.put("t", t);
			obj.put("tid", tid);
			obj.put("flag", flag);
		} catch (JSONException e) {
			e.printStackTrace();
			String err = StringUtil.getStringByID(context, com.shidian.tv.daqingtv.R.string.yaojinbi_upload_gold_err);
			Throwable throwable = new Throwable(err);
			responseHandler.onFailure(40002, null, "", throwable);
		}
		ApiUtil.doPost(context, fragment, url, obj, null, 20000, responseHandler);
	}

	/* 检查金币上传返回值是否成功 */
	public boolean checkUploadGold(String data) {
		// Returns true only when s is 1; invalid JSON, a missing s or any other value gives false.
		int ret = 0;
		try {
			JSONObject json_obj = new JSONObject(data);
			ret = JSONUitls.getInt(json_obj, "s", 0);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if (ret == 1)
			return true;

		return false;
	}

	/* newsJson 解析 */
	public YaoJinBiNewsInFo newsJson2InFo(String data) throws TVException {
		try {
			// Deserializes the whole reply into one YaoJinBiNewsInFo through a TypeToken and logs
			// its toString at error level.
			Type type = new TypeToken<YaoJinBiNewsInFo>() {
			}.getType();
			YaoJinBiNewsInFo info = (YaoJinBiNewsInFo) GsonUtil.fromJson(data, type);
			SDLog.e("info", "YaoJinBiNewsInFo:" + info.toString());
			return info;
		} catch (SDException e1) {
			e1.printStackTrace();
			// GsonUtil failures become TVException 40001.
			throw new TVException(40001, "parse json err " + e1.getMessage());
		}
	}

	/* 获取摇金币 Top用户json解析 */
	public void topJson2InFo() {
	}

	/* 摇金币 新闻接口 */
	public void getNewsJson(Fragment fragment, String yaotype, TVHttpResponseHandler responseHandler) {
		// Sends only yaotype. A JSONException here is only printed, and onFailure is not called.
		String url = ApiUtil.throughEffectiveHostNet(context, R.string.url_yaojinbi_news);
		JSONObject obj = new JSONObject();
		try {
			obj.put("yaotype", yaotype);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiUtil.doPost(context, fragment, url, obj, null, 20000, responseHandler);
	}
}
