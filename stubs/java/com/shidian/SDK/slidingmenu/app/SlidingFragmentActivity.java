// Stand-in for the maker SDK's SlidingFragmentActivity: a FragmentActivity whose content sits on a SlidingMenu.
package com.shidian.SDK.slidingmenu.app;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.shidian.SDK.slidingmenu.SlidingMenu;

public class SlidingFragmentActivity extends FragmentActivity {
	private SlidingMenu slidingMenu;

	public SlidingMenu getSlidingMenu() {
		if (slidingMenu == null) slidingMenu = new SlidingMenu(this);
		return slidingMenu;
	}

	@Override
	public void setContentView(int layoutResID) {
		SlidingMenu menu = getSlidingMenu();
		menu.setContent(getLayoutInflater().inflate(layoutResID, menu.getContent(), false));
		if (menu.getParent() == null) super.setContentView(menu);
	}

	/** The view shown behind the content when the menu is open. */
	public void setBehindContentView(View view) {
		// Never calling this passes silently here, while the library activity throws
		// IllegalStateException after onCreate.
		getSlidingMenu().setMenu(view);
	}
}
