/*
 * Helpers for the home screen tests: opening HomeActivity with the server's menu loaded, reading
 * the menu grid, tapping a chosen top ad, polling while the looper clock moves, and intercepting
 * an endpoint. spy() replaces the server's handler for one path with a proxy that records each
 * request body. The proxy can override answers and otherwise falls back to the earlier handler, or
 * else to the server's stored data for that path.
 */
package com.tv.shidian.home;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.shidian.SDK.widget.LoopViewPager;
import com.tv.shidian.R;
import com.tv.shidian.StubServerTest;
import com.tv.shidian.module.main.HomeActivity;
import com.tv.shidian.module.main.TVHomeFragmet;
import com.tv.shidian.module.main.tv2.menu.MenuItem;
import com.tv.shidian.stubserver.StubServer;

import org.robolectric.Robolectric;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.IntFunction;

/** Helpers of the home tests: the home and its parts, a spy on an endpoint. */
public abstract class HomeTestBase extends StubServerTest {
	/** A menu name of the stand-in's home data (the built-in default names it otherwise). */
	static final String SERVER_MENU = "健康摇";

	static HomeActivity openHome() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
		// The menu starts with the built-in names, so seeing SERVER_MENU shows the server's home
		// data has replaced them.
		waitUntil(() -> menuNames(home).contains(SERVER_MENU));
		return home;
	}

	static TVHomeFragmet fragment(HomeActivity home) {
		// The fragment is tagged with its own class name.
		return (TVHomeFragmet) home.getSupportFragmentManager().findFragmentByTag(TVHomeFragmet.class.getName());
	}

	static List<String> menuNames(Activity home) {
		List<String> out = new ArrayList<String>();
		GridView g = (GridView) home.findViewById(R.id.home_page_menu_grid);
		// With no grid on screen, the list comes back empty.
		for (int i = 0; g != null && i < g.getAdapter().getCount(); i++) out.add(((MenuItem) g.getAdapter().getItem(i)).getName());
		return out;
	}

	/** Shows the top ad of the given index and taps its page. */
	static void tapTopAd(Activity home, int index) {
		LoopViewPager vp = (LoopViewPager) home.findViewById(R.id.home_page_top_vp_rectangle);
		int cur = vp.getCurrentItem();
		// Moves to the same ad within the current loop cycle: with cur 301, 3 real ads and index
		// 2, the target is 301 − 1 + 2 = 302. The false argument skips scrolling, so the page
		// changes at once.
		vp.setCurrentItem(cur - cur % vp.getRealCount() + index, false);
		vp.measure(View.MeasureSpec.makeMeasureSpec(vp.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(vp.getHeight(), View.MeasureSpec.EXACTLY));
		// Re-measuring and laying out at the current size places the pages for the new item before
		// a page is looked for.
		vp.layout(vp.getLeft(), vp.getTop(), vp.getRight(), vp.getBottom());
		for (int i = 0; i < vp.getChildCount(); i++) {
			// The page whose left edge matches the scroll offset is the one on screen.
			if (vp.getChildAt(i).getLeft() == vp.getScrollX()) {
				vp.getChildAt(i).performClick();
				return;
			}
		}
		throw new AssertionError("no page shown");
	}

	/** Like waitUntil, but the main looper's clock runs on too (for delayed tries). */
	static void waitRunning(BooleanSupplier condition) throws Exception {
		waitUntil(() -> {
			// Each poll moves the clock on by 100 ms, so delayed retries get their turn.
			later(100);
			return condition.getAsBoolean();
		});
	}

	/**
	 * Records the request bodies of a path on the stand-in. answer(n) gives the answer JSON of the
	 * n-th request (from 1), or null for the usual one.
	 */
	static List<JsonObject> spy(String path, IntFunction<String> answer) throws Exception {
		Map<String, Object> handlers = field(server, "handlers");
		Map<String, JsonElement> data = field(server, "data");
		Object old = handlers.get(path);
		Class<?> h = Class.forName(StubServer.class.getName() + "$Handler");
		// Takes the first declared method of Handler, which assumes the interface declares just
		// one.
		Method handle = h.getDeclaredMethods()[0];
		handle.setAccessible(true);
		// A synchronized list, so it can be filled and read from different threads.
		List<JsonObject> bodies = Collections.synchronizedList(new ArrayList<JsonObject>());
		handlers.put(path, Proxy.newProxyInstance(h.getClassLoader(), new Class<?>[] { h }, (p, m, args) -> {
			bodies.add(field(args[0], "body"));
			// The count is read after adding, so the first request is number 1.
			String a = answer == null ? null : answer.apply(bodies.size());
			// An answer from the function wins; otherwise the earlier handler runs, and with no
			// handler the server's stored data for the path is returned.
			return a != null ? JsonParser.parseString(a) : old != null ? handle.invoke(old, args) : data.get(path);
		}));
		return bodies;
	}
}
