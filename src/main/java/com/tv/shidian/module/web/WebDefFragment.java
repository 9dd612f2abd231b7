/*
 * Builds arguments in createArguments and shows them in onActivityCreated, which sets the head
 * title and loads the url into the layout's SdWebView. When sharing is requested, the head's right
 * button shares the text plus the url through the system chooser.
 */
package com.tv.shidian.module.web;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.shidian.SDK.widget.SdWebView;
import com.tv.shidian.R;
import com.tv.shidian.framework.BasicFragment;
import com.tv.shidian.net.WBShareApi;

/**
 * A web page: "title" in the head view, the page of "main_url" in an SdWebView.
 */
public class WebDefFragment extends BasicFragment {

	/** With hasShare the page's head has a share button that shares shareText and the url; p4 and shareType are taken as given. */
	public static Bundle createArguments(String title, String url, boolean hasShare, String p4,
			WBShareApi.SHARE_TYPE shareType, String shareText) {
		Bundle b = new Bundle();
		// These keys are the ones onActivityCreated reads back, so the two must change together.
		b.putString("title", title);
		b.putString("main_url", url);
		b.putBoolean("has_share", hasShare);
		b.putString("share_text", shareText);
		return b;
	}

	/** The recharge page's form; the extra arguments change nothing in the page. */
	public static Bundle createArguments(String title, String url, boolean hasShare, boolean b4,
			Object p5, Object p6, Object p7, String shareText) {
		return createArguments(title, url, hasShare, null, null, shareText);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent, so the root's layout_* attributes are ignored.
		return inflater.inflate(R.layout.web_def, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getHeadView().getTitleTextView().setText(getArguments().getString("title"));
		// getView is non-null only after onCreateView has returned, which is already true in
		// onActivityCreated.
		SdWebView web = (SdWebView) getView().findViewById(R.id.web_def_webview);
		// Links open in this page, not in a browser.
		web.setWebViewClient(new WebViewClient());
		web.loadUrl(getArguments().getString("main_url"));
		if (getArguments().getBoolean("has_share")) {
			// The head's right button is reused as the share button and shown only when has_share
			// is set.
			Button share = getHeadView().getButtonRight();
			share.setVisibility(View.VISIBLE);
			share.setText(R.string.share);
			share.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent send = new Intent(Intent.ACTION_SEND);
					send.setType("text/plain");
					// A missing or null share_text falls back to "", and trim then drops the
					// leading space, so only the url is shared; with "Look" and url u the text is
					// "Look u".
					send.putExtra(Intent.EXTRA_TEXT, (getArguments().getString("share_text", "") + " " + getArguments().getString("main_url")).trim());
					// The chooser lets the user pick which app receives the shared text.
					startActivity(Intent.createChooser(send, getString(R.string.share)));
				}
			});
		}
	}

	@Override
	protected BasicFragment getChildFragment() {
		return this;
	}

	@Override
	protected String getUmengName() {
		return null;
	}
}
