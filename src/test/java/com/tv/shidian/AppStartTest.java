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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** The start: SDActivity shows the start page, which fetches the backend settings and opens the home. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest extends StubServerTest {

	@Test
	public void startsFromSDActivityAndShowsTheHomeWithServerData() throws Exception {
		Activity start = Robolectric.buildActivity(SDActivity.class).setup().get();
		Intent next = started(start);
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(start.isFinishing());

		Activity home = Robolectric.buildActivity(HomeActivity.class, next).setup().visible().get();
		waitUntil(() -> texts(home.getWindow().getDecorView()).contains(HOME_MENU_TEXT));
		System.out.println("Home texts: " + texts(home.getWindow().getDecorView()));
		saveScreenshot(home, new File("target/home.png"));
	}

	static void saveScreenshot(Activity a, File f) throws Exception {
		View root = a.getWindow().getDecorView();
		Bitmap bm = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bm));
		try (FileOutputStream out = new FileOutputStream(f)) {
			bm.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + f.getAbsolutePath());
	}
}
