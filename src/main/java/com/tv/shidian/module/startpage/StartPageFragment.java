/*
 * Posts once to the backend settings url chosen by ApiUtil.throughEffectiveHostNet. On success the
 * reply is saved through ShareData, and both outcomes then open the home through toHome.
 */
package com.tv.shidian.module.startpage;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tv.shidian.R;
import com.tv.shidian.framework.BasicFragment;
import com.tv.shidian.module.main.HomeActivity;
import com.tv.shidian.net.ApiUtil;
import com.tv.shidian.net.TVHttpResponseHandler;
import com.tv.shidian.sharedata.ShareData;

import org.apache.http.Header;

/**
 * 启动页: fetches the backend settings, stores them, then opens the home. On failure the home
 * opens with the settings stored before.
 */
public class StartPageFragment extends BasicFragment {
	@Override
	protected BasicFragment getChildFragment() {
		return this;
	}

	@Override
	protected String getUmengName() {
		return null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflates against the container without attaching to it, so layout params come from the
		// container while the fragment manager adds the view.
		return inflater.inflate(R.layout.start_page, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		ApiUtil.doPost(getActivity(), this, ApiUtil.throughEffectiveHostNet(getActivity(), R.string.url_backend),
				null, null, new TVHttpResponseHandler() {
					@Override
					public void onSuccessDecrypt(int statusCode, Header[] headers, String responseString) {
						// The reply may arrive after the fragment has left its activity; in that
						// case nothing is saved and the home is not opened.
						if (getActivity() == null) return;
						new ShareData(getActivity()).saveBackend(responseString);
						toHome();
					}

					@Override
					public void onFailureDecrypt(int statusCode, Header[] headers, String responseString,
							Throwable throwable) {
						toHome();
					}
				});
	}

	private void toHome() {
		if (getActivity() == null) return;
		startActivity(new Intent(getActivity(), HomeActivity.class));
		// Finishing removes the start page, so Back from the home does not return to it.
		getActivity().finish();
	}
}
