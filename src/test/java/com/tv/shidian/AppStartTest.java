/*
 * Checks the app's start under Robolectric against the local StubServer. It builds SDActivity,
 * waits for it to start HomeActivity, and compares the feature switches passed to
 * newFunctionOptions with the config resources. It also checks that the start page finishes. Then
 * it opens the home with that intent, waits until a text chosen by MainOptions shows, and saves a
 * PNG of the screen. Native graphics mode makes the screenshot draw real pixels.
 */
package com.tv.shidian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.tv.shidian.framework.SDActivity;
import com.tv.shidian.module.main.HomeActivity;
import com.tv.shidian.module.main.tv2.utils.MainOptions;
import com.tv.shidian.news.NewsEditionTest;
import com.tv.shidian.utils.newFunctionOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** The start: SDActivity shows the start page, which fetches the backend settings and opens the home of the settings. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = { NewsEditionTest.RealTabHost.class, NewsEditionTest.RealTabSpec.class })// the news edition's tab row, drawn
public class AppStartTest extends StubServerTest {

	@Test
	public void startsFromSDActivityAndShowsTheHomeWithServerData() throws Exception {
		// setup runs the lifecycle through resume, so the start page's requests are already sent
		// when it returns.
		Activity start = Robolectric.buildActivity(SDActivity.class).setup().get();
		// started pumps the main looper until the next activity intent appears, for at most 15 s.
		Intent next = started(start);
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		// the station settings of res/values/config.xml, handed on at the start
		assertEquals(start.getResources().getBoolean(R.bool.config_news_search), newFunctionOptions.getInstance(null).isHasNewsSearch());
		assertEquals(start.getResources().getBoolean(R.bool.config_shop_ad), newFunctionOptions.getInstance(null).isShopAd());
		// isFinishing is true once the start page has called finish.
		assertTrue(start.isFinishing());

		// The start page's intent is reused, so the home receives its extras.
		Activity home = Robolectric.buildActivity(HomeActivity.class, next).setup().visible().get();
		// the home that res/values/config.xml picks: the news edition shows its first news, the TV2 home its menu
		String shown = MainOptions.getInstance(null).isShowTV3UI() ? "大庆油田今年新增探明储量创新高" : HOME_MENU_TEXT;
		// Polls the visible texts of the whole window until the expected one shows.
		waitUntil(() -> texts(home.getWindow().getDecorView()).contains(shown));
		System.out.println("Home texts: " + texts(home.getWindow().getDecorView()));
		saveScreenshot(home, new File("target/home.png"));
	}

	static void saveScreenshot(Activity a, File f) throws Exception {
		View root = a.getWindow().getDecorView();
		// Width and height are kept at least 1 because createBitmap throws for a zero size, for
		// example before layout has run.
		Bitmap bm = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bm));
		try (FileOutputStream out = new FileOutputStream(f)) {
			// PNG is lossless, so the quality value 100 has no effect.
			bm.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + f.getAbsolutePath());
	}
}
