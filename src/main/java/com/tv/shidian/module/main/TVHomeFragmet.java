/*
 * Sets up the shared tv2 home page for this app. It gives the parent a top text speed, a data
 * retry count and an analytics page name, inflates the tv2 home layout, and shows the head's icon
 * once the activity is created.
 */
package com.tv.shidian.module.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.shidian.tv.daqingtv.R;
import com.tv.shidian.framework.BasicFragment;
import com.tv.shidian.module.main.tv2.TV2HomeFragment;

public class TVHomeFragmet extends TV2HomeFragment {

	@Override
	protected float getAutoScorllSpeed() {
		return top_text_speed;
	}
	
	private float top_text_speed = 1.6f;
	private int try_time = 5;
	@Override
	protected int getDataTryTime() {
		return try_time;
	}
	
	@Override
	protected BasicFragment getChildFragment() {
		return this;
	}

	@Override
	protected String getUmengName() {
		return getString(R.string.umeng_fragment_home);
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with no parent, so the root's XML layout params are not applied.
        return inflater.inflate(com.tv.shidian.R.layout.home_page_tv2, null);
    }

    @Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		headView();
    }

	private void headView() {
		getHeadView().getIconView().setVisibility(View.VISIBLE);
	}

}
