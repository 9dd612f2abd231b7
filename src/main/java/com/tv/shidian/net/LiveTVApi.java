/*
 * Requests the live TV list and reports a click on a live video, both as a process-wide singleton
 * that posts through ApiUtil.doPost with a 20000 timeout and the caller's handler.
 */
package com.tv.shidian.net;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.tv.shidian.R;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveTVApi {
		private static LiveTVApi api;
		protected Context context;
		
		private LiveTVApi(Context context){
			this.context=context;
		}
		
		public static LiveTVApi getInstance(Context context) {
			if (api == null) {
				// The application context is kept so the shared instance does not hold the
				// caller's context.
				if (context.getApplicationContext() != null) {
					context = context.getApplicationContext();
				}
				api = new LiveTVApi(context);
			}
			return api;
		}
		
		
		public void livelist(Fragment fragment,
				TVHttpResponseHandler responseHandler) {
			String	url=ApiUtil.throughEffectiveHostNet(context,R.string.url_live_list);
			// Passes null as the body, so the live list takes no paging field.
			ApiUtil.doPost(context,fragment,url,null,null,20000,responseHandler);
		}
		public void clickLiveVido(String id,Fragment fragment,TVHttpResponseHandler tvHttpResponseHandler){
			String url=ApiUtil.throughEffectiveHostNet(context,R.string.url_live_clicklive);
			JSONObject object=new JSONObject();
			try {
				// The clicked video's id is sent under "vid"; a JSON error is only printed.
				object.put("vid", id);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			ApiUtil.doPost(context,fragment,url,object,null,20000,tvHttpResponseHandler);
		}
}
