// Stand-in for the maker SDK's SdWebView: a WebView with JavaScript on that opens links in itself.
package com.shidian.SDK.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class SdWebView extends WebView {

	@SuppressLint("SetJavaScriptEnabled")
	public SdWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getSettings().setJavaScriptEnabled(true);
		getSettings().setDomStorageEnabled(true);
		setWebViewClient(new WebViewClient());
	}
}
