/*
 * A singleton subclass of BackendUtil that pulls one image value out of the backend JSON cached in
 * ShareData. getInstance and getDQInstance return the same lazily created object, built on the
 * application context when one is available.
 */
package com.tv.shidian.net;

import android.content.Context;

import com.shidian.SDK.utils.JSONUitls;
import com.tv.shidian.sharedata.ShareData;

import org.json.JSONException;
import org.json.JSONObject;

public class DQBackendUtil extends BackendUtil {
    private static DQBackendUtil backendUtil;

    /**
     * Returns the same object as getDQInstance, typed as BackendUtil.
     */
    public static BackendUtil getInstance(Context context) {
        return getDQInstance(context);
    }

    protected DQBackendUtil(Context context) {
        super(context);
    }

    /**
     * Creates the instance on the first call; context arguments on later calls are ignored.
     */
    public static DQBackendUtil getDQInstance(Context context) {
        if (backendUtil == null) {
            if (context.getApplicationContext() != null) {
                context = context.getApplicationContext();
            }
            backendUtil = new DQBackendUtil(context);
        }
        return backendUtil;
    }
    
    /**
     * Parses the cached backend string on every call and returns the admenu508atmp entry. It
     * returns "" when the key is missing or the string is not valid JSON.
     */
    public String getYjbJianKangBackGround() {
        ShareData share = new ShareData(context);
        String str = share.getBackend();
        String ret = "";
        try {
            ret = JSONUitls.getString(new JSONObject(str), "admenu508atmp", ""); // 摇金币健康背景图片
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }
}
