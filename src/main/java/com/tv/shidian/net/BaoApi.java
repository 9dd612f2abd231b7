/*
 * Builds JSON request bodies for the bao endpoints and parses the JSON replies they return. Each
 * request method resolves its URL with ApiUtil.throughEffectiveHostNet, fills a JSONObject, and
 * passes it to ApiUtil.doPost along with the caller's fragment and TVHttpResponseHandler, so
 * results arrive at that handler. The paser methods then turn reply strings into maps or bean
 * lists. One instance, created lazily by getInstance, holds the context that every call uses for
 * URLs, strings and user data. Only uploadBao attaches files through RequestParams, and it passes
 * 120000 to doPost where every other call passes 20000.
 */
package com.tv.shidian.net;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.shidian.SDK.gson.reflect.TypeToken;
import com.shidian.SDK.http.RequestParams;
import com.shidian.SDK.utils.GsonUtil;
import com.shidian.SDK.utils.JSONUitls;
import com.shidian.SDK.utils.StringUtil;
import com.shidian.SDK.utils.exception.SDException;
import com.tv.shidian.R;
import com.tv.shidian.module.bao.beans.BaoCommet;
import com.tv.shidian.module.bao.beans.BaoInfo;
import com.tv.shidian.sharedata.UserDataUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaoApi {
    /**
     * Shared instance, set on the first getInstance call and never replaced afterwards.
     */
    private static BaoApi api;
    protected Context context;

    private BaoApi(Context context) {
        this.context = context;
    }

    /**
     * Stores the application context when one exists, so the singleton keeps no reference to an
     * Activity passed in. After the first call, the context argument is ignored.
     */
    public static BaoApi getInstance(Context context) {
        if (api == null) {
            if (context.getApplicationContext() != null) {
                context = context.getApplicationContext();
            }
            api = new BaoApi(context);
        }
        return api;
    }

    /*
     * 浅包首页
     */
    public void getBaoIndex(Fragment fragment, boolean isNew, String page, String t, String c, int flg,
            TVHttpResponseHandler responseHandler) {
        String url = ApiUtil.throughEffectiveHostNet(context, R.string.url_bao_index);
        // nh is "0" when isNew is true and "1" otherwise.
        String nh = "0";
        if (!isNew) {
            nh = "1";
        }
        JSONObject obj = new JSONObject();
        try {
            obj.put("p", page);
            obj.put("nh", nh);
            // When flg is 2, the t field is left out of the body entirely; any other flg value
            // sends it.
            if (flg != 2) {
                obj.put("t", t);
            }
            obj.put("c", c);
        } catch (JSONException e) {
            e.printStackTrace();
            String err = StringUtil.getStringByID(context, R.string.get_data_err);
            Throwable throwable = new Throwable(err);
            responseHandler.onFailure(40002, null, "", throwable);
        }

        ApiUtil.doPost(context, fragment, url, obj, null, 20000, responseHandler);
    }

    /*
     * 解析 城市数据
     */
    public ArrayList<HashMap<String, Object>> paserCityType(String data) throws JSONException {
        // Expects an object holding a city array, and turns each element into a map with an int id
        // and a String name, keeping array order. For example, {"city":[{"id":3,"name":"A"}]}
        // yields the single map {id=3, name=A}. A missing key makes the org.json getters throw
        // JSONException.
        ArrayList<HashMap<String, Object>> list_city = new ArrayList<HashMap<String, Object>>();
        JSONObject json_obj = new JSONObject(data);
        JSONArray json_array = json_obj.getJSONArray("city");
        for (int i = 0; i < json_array.length(); i++) {
            JSONObject obj = json_array.getJSONObject(i);
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("id", obj.getInt("id"));
            map.put("name", obj.getString("name"));
            list_city.add(map);
        }
        return list_city;
    }

    /*
     * 解析 栏目数据 并返回我的浅包的 position 在标题栏中的位置
     */
    public int paserBaoType(String data, ArrayList<HashMap<String, Object>> list_type) throws JSONException {
        // Appends one map per element of the type array to list_type without clearing it first,
        // and returns the array index of the entry whose flg is 1. That index matches a position
        // in list_type only when the list was empty beforehand.
        JSONObject json_obj = new JSONObject(data);
        JSONArray json_array = json_obj.getJSONArray("type");
        boolean ishot;
        // An absent or zero unread value sets ishot to false; any other number sets it to true.
        if (JSONUitls.getInt(new JSONObject(data), "unread", 0) == 0) {
            ishot = false;
        } else {
            ishot = true;
        }
        int flg = 0;
        int which_me = 0;
        for (int i = 0; i < json_array.length(); i++) {
            JSONObject obj = json_array.getJSONObject(i);
            flg = obj.getInt("flg");
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("flg", flg);
            map.put("id", obj.getInt("id"));
            map.put("name", obj.getString("name"));
            // Every entry starts with hot set to false, and only an entry with flg 1 receives
            // ishot.
            map.put("hot", false);
            if (flg == 1) {
                // If several entries have flg 1, the last one wins; if none does, the method
                // returns 0. For flg values [0,1,0], the method returns 1.
                which_me = i;
                map.put("hot", ishot);
            }
            list_type.add(map);
        }
        return which_me;
    }

    /*
     * 浅包顶踩上传
     */
    public void uploadBaoZhanCai(Fragment fragment, String bid, boolean zhan,
            TVHttpResponseHandler responseHandler) {
        // Sends the bao id, with pt set to "1" when zhan is true and "0" when it is false.
        String url = ApiUtil.throughEffectiveHostNet(context, R.string.url_bao_zan_cai);
        JSONObject obj = new JSONObject();
        try {
            obj.put("id", bid);
            if (zhan) {
                obj.put("pt", "1");
            } else {
                obj.put("pt", "0");
            }

        } catch (JSONException e) {
            e.printStackTrace();
            // responseHandler may be null here, in which case the failure callback is skipped.
            if (responseHandler != null) {
                String err = StringUtil.getStringByID(context, R.string.upload_err);
                Throwable throwable = new Throwable(err);
                responseHandler.onFailure(40002, null, "", throwable);
            }
        }
        ApiUtil.doPost(context, fragment, url, obj, null, 20000, responseHandler);
    }

    /*
     * 我的浅包
     */
    public void getMyBao(Fragment fragment, String page, TVHttpResponseHandler responseHandler) {
        // The body carries only the page value p.
        String url = ApiUtil.throughEffectiveHostNet(context, R.string.url_bao_my);
        JSONObject obj = new JSONObject();
        try {
            obj.put("p", page);
        } catch (JSONException e) {
            e.printStackTrace();
            if (responseHandler != null) {
                String err = StringUtil.getStringByID(context, R.string.get_data_err);
                Throwable throwable = new Throwable(err);
                responseHandler.onFailure(40002, null, "", throwable);
            }
        }
        ApiUtil.doPost(context, fragment, url, obj, null, 20000, responseHandler);
    }

    /*
     * 解析 浅包我的 列表数据
     */
    public ArrayList<BaoInfo> paserBaoData(String data) throws JSONException, SDException {
        // Reads the n array from the reply and deserializes it into BaoInfo beans through
        // GsonUtil. A missing n throws JSONException, and GsonUtil.fromJson can throw SDException.
        JSONObject json_obj = new JSONObject(data);
        ArrayList<BaoInfo> list;
        // The anonymous TypeToken subclass keeps the generic ArrayList<BaoInfo> type at runtime,
        // so Gson builds BaoInfo elements instead of maps.
        Type type = new TypeToken<ArrayList<BaoInfo>>() {
        }.getType();
        String json = json_obj.getJSONArray("n").toString();
        list = (ArrayList<BaoInfo>) GsonUtil.fromJson(json, type);
        return list;
    }

    /*
     * 我的浅包评论
     */
    public void getMyBaoComment(Fragment fragment, String page, TVHttpResponseHandler responseHandler) {
        // Like getMyBao, but posts to the comment-list URL, again sending only p.
        String url = ApiUtil.throughEffectiveHostNet(context, R.string.url_bao_my_comment);
        JSONObject obj = new JSONObject();
        try {
            obj.put("p", page);
        } catch (JSONException e) {
            e.printStackTrace();
            if (responseHandler != null) {
                String err = StringUtil.getStringByID(context, R.string.get_data_err);
                Throwable throwable = new Throwable(err);
                responseHandler.onFailure(40002, null, "", throwable);
            }
        }
        ApiUtil.doPost(context, fragment, url, obj, null, 20000, responseHandler);
    }

    /*
     * 解析 我的浅包评论列表
     */
    public ArrayList<BaoCommet> paserBaoComment(String data) throws JSONException, SDException {
        // Has the same shape as paserBaoData, with the n array deserialized into BaoCommet beans.
        JSONObject json_obj = new JSONObject(data);
        ArrayList<BaoCommet> list;
        Type type = new TypeToken<ArrayList<BaoCommet>>() {
        }.getType();
        String json = json_obj.getJSONArray("n").toString();
        list = (ArrayList<BaoCommet>) GsonUtil.fromJson(json, type);
        return list;
    }

    /*
     * 上传 浅包
     */
    public void uploadBao(Fragment fragment, int type, String type_id, String msg, String location, File[] f_img,
            File f_audio, File myvideo, File video_img, TVHttpResponseHandler responseHandler) {
        // type 1 selects the wei_play upload URL and the alternate field names nid, news_content,
        // audio and video. Any other type uses the bao upload URL with type_id, msg, myaudio and
        // myvideo.
        String url;
        if (type == 1) {
            url = ApiUtil.throughEffectiveHostNet(context, R.string.url_wei_play_upload);
        } else {
            url = ApiUtil.throughEffectiveHostNet(context, R.string.url_bao_upload);
        }
        JSONObject obj = new JSONObject();
        RequestParams params = new RequestParams();
        // Stored user data supplies the phone, which every upload sends, and the nickname.
        UserDataUtils ud = new UserDataUtils(context);
        try {
            obj.put("phone", ud.getPhone());
            String user_name = ud.getNickName();
            if (StringUtil.isEmpty(user_name)) {// 如果 nickname 为空 则用 手机 的 后 4 位 做 nickname 上传
                String phone = ud.getPhone();
                // This path needs a phone of at least four characters, or substring throws. For
                // example, a phone of 5551234 gives the name 1234.
                user_name = phone.substring(phone.length() - 4, phone.length());
            }
            obj.put("username", user_name);
            // area_id is always sent as "1".
            obj.put("area_id", "1");
            if (type == 1) {
                obj.put("nid", type_id);
            } else {
                obj.put("type_id", type_id);
            }

            // msg and location are omitted when empty rather than sent as blank fields.
            if (StringUtil.isNotEmpty(msg)) {
                if (type == 1) {
                    obj.put("news_content", msg);
                } else {
                    obj.put("msg", msg);
                }

            }
            if (StringUtil.isNotEmpty(location)) {
                obj.put("location", location);
            }
            if (f_img != null) {
                // Images become multipart parts numbered from 1, so a three-file array produces
                // myimg1, myimg2 and myimg3.
                for (int i = 0; i < f_img.length; i++) {
                    params.put("myimg" + (i + 1), f_img[i]);
                }
            }
            if (f_audio != null) {
                if (type == 1) {
                    params.put("audio", f_audio);
                } else {
                    params.put("myaudio", f_audio);
                }

            }
            // video_img uses the same key for both upload types.
            if (video_img != null) {
                params.put("video_img", video_img);
            }
            if (myvideo != null) {
                if (type == 1) {
                    params.put("video", myvideo);
                } else {
                    params.put("myvideo", myvideo);
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
            String err = StringUtil.getStringByID(context, R.string.get_data_err);
            Throwable throwable = new Throwable(err);
            responseHandler.onFailure(40002, null, "", throwable);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        // Sends both the JSON body and the file parts.
        ApiUtil.doPost(context, fragment, url, obj, params, 120000, responseHandler);
    }

    /*
     * 浅包详情
     */
    public void getBaoDetails(Fragment fragment, String id, String p, TVHttpResponseHandler responseHandler) {
        // Sends the bao id, with the page value p under the key pa.
        String url = ApiUtil.throughEffectiveHostNet(context, R.string.url_bao_details);
        JSONObject obj = new JSONObject();
        try {
            obj.put("id", id);
            obj.put("pa", p);
        } catch (JSONException e) {
            e.printStackTrace();
            if (responseHandler != null) {
                String err = StringUtil.getStringByID(context, R.string.get_data_err);
                Throwable throwable = new Throwable(err);
                responseHandler.onFailure(40002, null, "", throwable);
            }
        }
        ApiUtil.doPost(context, fragment, url, obj, null, 20000, responseHandler);
    }

    /*
     * 上传评论
     */
    public void uploadComment(Fragment fragment, String id, String c, String pid, String r_uid, String r_name,
            TVHttpResponseHandler responseHandler) {
        String url = ApiUtil.throughEffectiveHostNet(context, R.string.url_bao_commnet);
        JSONObject obj = new JSONObject();
        try {
            // uimg and uname come from stored user data rather than from the arguments.
            UserDataUtils ud = new UserDataUtils(context);
            obj.put("uimg", ud.getUserImage());
            obj.put("uname", ud.getNickName());
            obj.put("id", id);
            obj.put("c", c);
            // pid, r_uid and r_name are sent only when pid is non-empty, so a top-level comment
            // omits all three even if r_uid or r_name are set.
            if (StringUtil.isNotEmpty(pid)) {
                obj.put("pid", pid);
                obj.put("r_uid", r_uid);
                obj.put("r_name", r_name);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (responseHandler != null) {
                String err = StringUtil.getStringByID(context, R.string.get_data_err);
                Throwable throwable = new Throwable(err);
                responseHandler.onFailure(40002, null, "", throwable);
            }
        }
        ApiUtil.doPost(context, fragment, url, obj, null, 20000, responseHandler);
    }

    /*
     * 浅包搜索
     */

    public void getBaoSearch(Fragment fragment, String type, String key, String page,
            TVHttpResponseHandler responseHandler) {
        // Sends the search type, the keyword under kw and the page under p.
        String url = ApiUtil.throughEffectiveHostNet(context, R.string.url_bao_search);
        JSONObject obj = new JSONObject();
        try {
            obj.put("type", type);
            obj.put("kw", key);
            obj.put("p", page);
        } catch (JSONException e) {
            e.printStackTrace();
            if (responseHandler != null) {
                String err = StringUtil.getStringByID(context, R.string.get_data_err);
                Throwable throwable = new Throwable(err);
                responseHandler.onFailure(40002, null, "", throwable);
            }
        }
        ApiUtil.doPost(context, fragment, url, obj, null, 20000, responseHandler);
    }
}
