/*
 * Extends the SDK text handler so callers can switch off delivery of results and so that success
 * bodies are decrypted before subclasses see them. A request's success passes through
 * EncoderUitl.DESdecryptServerRetData and then reaches onSuccessDecrypt. A decryption error, or an
 * onFailure call, reaches onFailureDecrypt. When isCancel is set, neither subclass callback runs.
 */
package com.tv.shidian.net;

import com.shidian.SDK.http.TextHttpResponseHandler;
import com.shidian.SDK.utils.exception.SDException;

import org.apache.http.Header;

/**
 * 扩展开关的Handler。用于外部控制是否执行handler的动作。
 */
public abstract class TVHttpResponseHandler extends TextHttpResponseHandler {
	/**
	 * Cancellation flag checked on every callback; it starts false and only setIsCancel changes
	 * it.
	 */
	private boolean isCancel = false;

	public boolean isCancel() {
		return isCancel;
	}

	public void setIsCancel(boolean isCancel) {
		this.isCancel = isCancel;
		// onFinish runs on every call, whether the flag is set to true or false.
		onFinish();
	}

	/**
	 * 网络请求失败后的事件处理
	 */
	@Override
	public void onFailure(int statusCode, Header[] headers,
			String responseString, Throwable throwable) {
		if (!isCancel) {
			onFailureDecrypt(statusCode, headers, responseString,
					throwable);
		}
	}

	/**
	 * 网络请求成功后，返回
	 * @param statusCode    //表示状态,如:200
	 * @param headers    //返回的Header的头信息
	 * @param responseString    //返回的字符串
	 */
	@Override
	public void onSuccess(int statusCode, Header[] headers,
			String responseString) {
		if (!isCancel) {
			try {
				// If decryption throws, responseString still holds the raw server text, and that
				// raw text goes to onFailureDecrypt.
				responseString = EncoderUitl
						.DESdecryptServerRetData(responseString);
				onSuccessDecrypt(statusCode, headers, responseString);
			} catch (SDException e) {
				e.printStackTrace();
				// The failure keeps the HTTP success status code, so a subclass sees, for example,
				// 200 alongside a decryption error message.
				onFailureDecrypt(statusCode, headers, responseString,
						new Throwable(e.getMessage()));
			}
		}
	}

	/**
	 * 网络请求成功后的事件处理（解码以后再返回）
	 * @param statusCode
	 * @param headers
	 * @param responseString    //子类只需要负责实现这里面的内容
	 */
	public abstract void onSuccessDecrypt(int statusCode,
			Header[] headers, String responseString);

	/**
	 * 网络请求失败后的事件处理
	 * @param statusCode
	 * @param headers
	 * @param responseString //子类只需要负责实现这里面的内容
	 * @param throwable
	 */
	public abstract void onFailureDecrypt(int statusCode,
			Header[] headers, String responseString,
			Throwable throwable);

}
