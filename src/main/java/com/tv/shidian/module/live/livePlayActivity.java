/*
 * Hosts livePlayFragment with the intent extras as its arguments. In landscape, the back key is
 * turned into an onKeyDownEvent posted on EventBus, and livePlayFragment handles that event to
 * return to portrait.
 */
package com.tv.shidian.module.live;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;

import com.shidian.SDK.event.EventBus;
import com.shidian.SDK.utils.FragmentUtils;
import com.tv.shidian.R;
import com.tv.shidian.framework.BasicActivity;
import com.tv.shidian.module.live.eventBus.onKeyDownEvent;

public class livePlayActivity extends BasicActivity {
 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_layout);
		FragmentUtils.showFragment(this, getSupportFragmentManager(),
				R.id.main_layout_root, livePlayFragment.class, null, false, getIntent().getExtras());
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		// in landscape, back leaves fullscreen instead of closing the activity
		if (getRequestedOrientation()==ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			// In this branch super.onKeyDown is not called, so the activity's default back
			// handling does not start and the activity stays open.
			if(keyCode==KeyEvent.KEYCODE_BACK){
				EventBus.getDefault().post(new onKeyDownEvent());
				flag=false;
			}else{
				// Any other key in landscape keeps the default handling.
				flag = super.onKeyDown(keyCode, event);
			}
		}else{
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	@Override
	protected Context getUmengContext() {
		return this;
	}
}
