// Stand-in for the maker SDK's SlidingMenu: a menu behind the content; toggle slides the content aside to show it.
package com.shidian.SDK.slidingmenu;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
	private final FrameLayout menu, content;
	private boolean showing;

	public SlidingMenu(Context context) {
		super(context);
		menu = new FrameLayout(context);
		content = new FrameLayout(context);
		menu.setVisibility(GONE);
		addView(menu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public ViewGroup getContent() {
		return content;
	}

	public void setContent(View v) {
		content.removeAllViews();
		content.addView(v);
	}

	public void setMenu(View v) {
		menu.removeAllViews();
		menu.addView(v);
	}

	/** Shows the menu if hidden, hides it if shown. */
	public void toggle() {
		showing = !showing;
		content.animate().cancel();
		if (showing) {
			// The slide is fixed here at three quarters of the width. The library class takes the
			// slide distance from its behind offset or width settings.
			menu.setVisibility(VISIBLE);
			// the content moves right and leaves the left three quarters of the menu in view
			content.animate().translationX(getWidth() * 3 / 4f).setDuration(250);
		} else {
			content.animate().translationX(0).setDuration(250).withEndAction(new Runnable() {
				@Override
				public void run() {
					menu.setVisibility(GONE);
				}
			});
		}
	}
}
