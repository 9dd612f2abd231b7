/*
 * Shared base for news pages. onCreate reads the news item from the arguments, and subclasses
 * supply the pull-to-refresh scroll view, the face row's parent and the way the news opens.
 * addFlyView lays the barrage over a subclass's root and keeps the barrage and its button in
 * fields, so subclasses can feed the barrage and reveal the button later. faceView and face_nums
 * are left for subclasses to fill.
 */
package com.tv.shidian.module.newsinfo;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.shidian.SDK.pulltorefresh.PullToRefreshScrollView;
import com.tv.shidian.R;
import com.tv.shidian.framework.BasicFragment;
import com.tv.shidian.module.main.tv3NewsEdition.beans.InformationInFo;
import com.tv.shidian.module.newsinfo.views.FaceView;
import com.tv.shidian.module.newsinfo.views.flyview.FlyView;

/**
 * Base of a news page: the news item from the argument "info" (InformationInFo), the head title,
 * the face row and the barrage (fly) with its on/off button.
 */
public abstract class NewsInfoBaseFragment extends BasicFragment {
	protected InformationInFo informationInFo;
	protected FaceView faceView;
	protected int[] face_nums;
	protected FlyView fly;
	protected View btn_fly_toggle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments must be set before the fragment is created; a missing "info" key leaves
		// informationInFo null.
		informationInFo = (InformationInFo) getArguments().getSerializable("info");
	}

	@Override
	protected String getUmengName() {
		return null;
	}

	@Override
	protected BasicFragment getChildFragment() {
		return this;
	}

	/** Puts the barrage and its on/off button (hidden until there is a barrage) into root. */
	protected void addFlyView(ViewGroup root) {
		fly = new FlyView(getActivity());
		// These are FrameLayout params, so root is expected to be a FrameLayout. The barrage is
		// added first and fills root, so the button added after it is drawn on top.
		root.addView(fly, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		Button btn = new Button(getActivity());
		btn.setText(R.string.news_info_fly_toggle);
		btn.setVisibility(View.GONE);
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Reads the field at click time, so the button always drives the current barrage
				// view.
				fly.toggle();
			}
		});
		root.addView(btn, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
		btn_fly_toggle = btn;
	}

	/** Shows the news title in the head. */
	protected void updateInfo(InformationInFo informationInFo) {
		// Relies on the head view that the base fragment provides.
		getHeadView().getTitleTextView().setText(informationInFo.getTitle());
	}

	protected abstract PullToRefreshScrollView getPullToRefreshScrollView();

	protected abstract ViewGroup getFaceViewRoot();

	protected abstract void openNews();
}
