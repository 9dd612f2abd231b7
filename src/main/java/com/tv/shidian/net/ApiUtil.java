/*
 * Builds and sends backend POSTs through one shared asynchronous client. doPost adds uid and
 * device to the caller's JSON and DES-encodes the whole object into one "data" field. It merges
 * that field with any file fields, sets the timeout on the shared client and tags the request with
 * the fragment, so cancelRequests can drop it. The url helpers put the configured host in front of
 * relative paths and build query strings.
 */
package com.tv.shidian.net;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;
import com.shidian.SDK.http.RequestParams;
import com.shidian.SDK.http.TextHttpResponseHandler;
import com.tv.shidian.R;
import com.tv.shidian.sharedata.UserDataUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Iterator;

import org.apache.http.Header;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求工具: the url of the server host, the default params, the encoded body, the post.
 */
public class ApiUtil {
	/**
	 * Milliseconds, so 20 seconds, used when doPost is called without a timeout.
	 */
	private static final int TIMEOUT = 20000;
	/**
	 * Static and shared by all callers, so settings such as the timeout stay on it for later
	 * requests.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient() {
		// Each request gets a context of its own over the client's: requests under way at once
		// would otherwise read each other's connection, released, and fail.
		@Override
		protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest,
				String contentType, ResponseHandlerInterface responseHandler, Context context) {
			return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType, responseHandler, context);
		}
	};

	/** The full url of a url_* string resource. */
	public static String throughEffectiveHostNet(Context context, int url_res_id) {
		return throughEffectiveHostNet(context, context.getString(url_res_id));
	}

	/** The server host (string server_host) plus url, unless url is already absolute. */
	public static String throughEffectiveHostNet(Context context, String url) {
		// Any url starting with "http", https included, is used as is. Example: "news/list"
		// becomes server_host followed by "news/list".
		if (url.startsWith("http")) return url;
		return context.getString(R.string.server_host) + url;
	}

	/** Adds "uid" (the signed-in user's, or "") and "device"; obj may be null. */
	public static JSONObject addDefaultParams(Context context, JSONObject obj) {
		// When obj is given it is changed in place, so the caller's object gains uid and device.
		if (obj == null) obj = new JSONObject();
		try {
			obj.put("uid", new UserDataUtils(context).getUid());
			obj.put("device", "android");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	/** {"data": DES text of obj} */
	public static JSONObject EncoderData(JSONObject obj) {
		JSONObject ret = new JSONObject();
		try {
			ret.put("data", EncoderUitl.DESencrypt(obj.toString()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ret;
	}

	/** Each key of obj becomes a form field, added to params when given (its files stay). */
	public static RequestParams jsonToRequestParams(Context context, JSONObject obj, RequestParams params) {
		if (params == null) params = new RequestParams();
		Iterator<String> keys = obj.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			// optString turns every value into text; a nested object or array is sent as its JSON
			// text.
			params.put(key, obj.optString(key));
		}
		return params;
	}

	/** url with the keys of obj (except key_not_for_get) added as a query string. */
	public static String addArgsForGetUrl(String url, JSONObject obj, String[] key_not_for_get) {
		StringBuilder sb = new StringBuilder(url);
		// Example: url "a?x=1" with {"k":"v w"} gives "a?x=1&k=v+w". Without a "?", the first pair
		// starts with '?'.
		char sep = url.contains("?") ? '&' : '?';
		Iterator<String> keys = obj.keys();
		try {
			while (keys.hasNext()) {
				String key = keys.next();
				// A skipped key leaves no separator behind, since sep changes only after a pair is
				// written.
				if (key_not_for_get != null && Arrays.asList(key_not_for_get).contains(key)) continue;
				sb.append(sep).append(URLEncoder.encode(key, "UTF-8")).append('=')
						.append(URLEncoder.encode(obj.optString(key), "UTF-8"));
				sep = '&';
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

	public static void doPost(Context context, Fragment fragment, String url, JSONObject obj,
			RequestParams files, TextHttpResponseHandler handler) {
		doPost(context, fragment, url, obj, files, TIMEOUT, handler);
	}

	/**
	 * Posts obj (may be null) with the default params, encoded, plus the files of files (may be
	 * null). The request is tagged with fragment for cancelRequests. handler may be null.
	 */
	public static void doPost(Context context, Fragment fragment, String url, JSONObject obj,
			RequestParams files, int timeout, TextHttpResponseHandler handler) {
		// Defaults are added before encoding, so uid and device are inside the encrypted "data".
		// The form ends up as "data" plus the fields of files.
		RequestParams params = jsonToRequestParams(context, EncoderData(addDefaultParams(context, obj)), files);
		// Stands in with a handler that ignores the reply.
		if (handler == null) {
			handler = new TextHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString) {
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				}
			};
		}
		// Set on the shared client just before this post; a later doPost with another timeout
		// changes it for the requests that follow.
		client.setTimeout(timeout);
		RequestHandle handle = client.post(context, url, params, handler);
		if (fragment != null) handle.setTag(fragment);
	}

	/** Cancels the requests posted for fragment. */
	public static void cancelRequests(Fragment fragment) {
		// true also interrupts requests that are already running.
		client.cancelRequestsByTAG(fragment, true);
	}
}
