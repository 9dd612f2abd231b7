// Stand-in for the maker SDK's SlidingFragmentActivity: a FragmentActivity whose content sits on a SlidingMenu.
package com.shidian.SDK.slidingmenu.app;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.shidian.SDK.slidingmenu.SlidingMenu;

public class SlidingFragmentActivity extends FragmentActivity {
	private SlidingMenu slidingMenu;

	public SlidingMenu getSlidingMenu() {
		if (slidingMenu == null) slidingMenu = new SlidingMenu(this);
		return slidingMenu;
	}

	@Override
	public void setContentView(int layoutResID) {
		setContentView(getLayoutInflater().inflate(layoutResID, getSlidingMenu().getContent(), false));
	}

	@Override
	public void setContentView(View view) {
		setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		SlidingMenu menu = getSlidingMenu();
		menu.setContent(view, params);
		if (menu.getParent() == null) super.setContentView(menu);
	}

	/** The view shown behind the content when the menu is open. */
	public void setBehindContentView(View view) {
		getSlidingMenu().setMenu(view);
	}
}
