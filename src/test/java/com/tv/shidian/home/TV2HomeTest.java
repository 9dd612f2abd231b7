/*
 * Robolectric tests that open the home activity against the stub server and check what its TV2
 * fragment shows and does. They cover the header icon, the six looping top ads, the ticker text
 * and speed, the six-cell menu grid and the activity each cell starts. They also cover how often
 * the home data request is retried, what a later start shows when every try fails, and when
 * setScrollText restarts the ticker.
 */
package com.tv.shidian.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.shidian.SDK.widget.AutoScrollTextView;
import com.shidian.SDK.widget.LoopViewPager;
import com.tv.shidian.R;
import com.tv.shidian.module.bao.ui.upload.BaoUploadActivity;
import com.tv.shidian.module.dog.DogActivity;
import com.tv.shidian.module.live.liveListActivity;
import com.tv.shidian.module.main.HomeActivity;
import com.tv.shidian.module.main.tv2.TV2HomeFragment;
import com.tv.shidian.module.main.tv2.menu.MenuItem;
import com.tv.shidian.module.weipaly.WeiPlayListActivity;
import com.tv.shidian.module.yaojinbi.DQYaojinbiActivity;
import com.tv.shidian.sharedata.ShareData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The TV2 home: its header, top ads, ticker and menu from the stand-in, and the menu into the modules. */
@RunWith(RobolectricTestRunner.class)
public class TV2HomeTest extends HomeTestBase {

	@Test
	public void homeShowsHeaderTopAdsTickerAndMenuFromTheServer() throws Exception {
		HomeActivity home = openHome();
		assertEquals(View.VISIBLE, home.findViewById(R.id.head_view_icon).getVisibility());
		LoopViewPager vp = (LoopViewPager) home.findViewById(R.id.home_page_top_vp_rectangle);
		// getRealCount is the number of ads; the pager loops, so its own positions are reduced
		// modulo 6 to find the ad.
		assertEquals(6, vp.getRealCount());
		// Subtracting current % 6 gives a position on ad 0, and adding 9 moves one full loop of 6
		// plus 3 more. For example, from 600 the pager goes to 600 - 0 + 9 = 609, and 609 % 6 = 3.
		vp.setCurrentItem(vp.getCurrentItem() - vp.getCurrentItem() % 6 + 9, false); // wraps to ad 3
		assertEquals("商城", ((TextView) home.findViewById(R.id.home_page_top_ad_type)).getText().toString());
		assertEquals("限量8个", ((TextView) home.findViewById(R.id.home_page_top_ad_info)).getText().toString());
		AutoScrollTextView ticker = (AutoScrollTextView) home.findViewById(R.id.home_page_auto_scroll_textview);
		assertTrue(ticker.getText().toString().startsWith("欢迎收看大庆电视台"));
		// The speed is read from the ticker's private field; 1.6 is also the step per draw that
		// the ticker test relies on.
		assertEquals(1.6f, (Float) field(ticker, "speed"), 0f);
		GridView grid = (GridView) home.findViewById(R.id.home_page_menu_grid);
		assertEquals(6, grid.getAdapter().getCount());
		// Cell 2 is the third menu item; the next test shows its code is 1031.
		View cell = grid.getAdapter().getView(2, null, grid);
		assertEquals("赛狗", ((TextView) cell.findViewById(R.id.home_menu_item_name)).getText().toString());
		// getCreatedFromResId gives the drawable resource the icon was loaded from, and
		// getIdentifier resolves main_btn_dog by name in the app package.
		int icon = shadowOf(((ImageView) cell.findViewById(R.id.home_menu_item_icon)).getDrawable()).getCreatedFromResId();
		assertEquals(home.getResources().getIdentifier("main_btn_dog", "drawable", home.getPackageName()), icon);
		// The server's menu is stored as the local default data, which is what a later start shows
		// if its requests fail.
		assertTrue(new ShareData(home).getLocalDefaultData().contains(SERVER_MENU));
	}

	@Test
	public void menuOpensTheModules() throws Exception {
		signIn("u1001", "13800000001", 500); // the upload asks for a user
		HomeActivity home = openHome();
		GridView grid = (GridView) home.findViewById(R.id.home_page_menu_grid);
		// Each row pairs the menu code expected at that grid position with the activity class the
		// cell must start.
		String[][] want = { { "101", DQYaojinbiActivity.class.getName() }, { "1015", DQYaojinbiActivity.class.getName() },
				{ "1031", DogActivity.class.getName() }, { "1030", WeiPlayListActivity.class.getName() },
				{ "131", liveListActivity.class.getName() }, { "112", BaoUploadActivity.class.getName() } };
		for (int i = 0; i < want.length; i++) {
			assertEquals(want[i][0], ((MenuItem) grid.getAdapter().getItem(i)).getCode());
			// The click goes through the grid's item click listener with a newly built cell view,
			// as a tap would.
			grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
			Intent in = started(home);
			assertEquals(want[i][1], in.getComponent().getClassName());
			// Codes 101 and 1015 both open DQYaojinbiActivity and differ only in yaotype: 0 for
			// the first cell, 1 for the second.
			if (i < 2) assertEquals(String.valueOf(i), in.getStringExtra("yaotype"));
			if (i == 5) {
				// The upload gets type 0 and list_type, a serialized list of maps whose name
				// values are the categories.
				assertEquals(0, in.getIntExtra("type", -1));
				List<String> names = new ArrayList<String>();// the categories, without "my posts"
				for (Map<?, ?> t : (List<Map<?, ?>>) in.getSerializableExtra("list_type")) names.add((String) t.get("name"));
				assertEquals(List.of("新闻爆料", "民生求助", "随手拍"), names);
			}
		}
	}

	/** Up to getDataTryTime() (5) tries 2 s apart; the last good data shows at the next start. */
	@Test
	public void homeDataTriesFiveTimesAndKeepsTheLastGoodData() throws Exception {
		// This first start saves the server's menu locally, so the next start has data to fall
		// back on.
		openHome();
		// From here on, every get_news_index answer holds only a notice, which the home does not
		// accept; tries gets one entry per request.
		List<JsonObject> tries = spy("get_news_index", n -> "{\"notice\":\"x\"}");
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
		// The failing start still shows the menu saved by the first start.
		assertTrue(menuNames(home).contains(SERVER_MENU));
		String err = home.getString(R.string.get_data_err);
		// The error toast comes after the last try, so waiting for it covers all the tries, 2 s
		// apart.
		waitRunning(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith(err));
		assertEquals(5, tries.size());
		runOn();
		// Ten more seconds bring no sixth request, so five is a cap on the tries.
		assertEquals(5, tries.size());

		// a good answer ends the tries
		fresh();
		// n counts tries from 0: try 0 gets no answer and try 1 gets an empty object, which is
		// accepted. That makes exactly two requests; if n started at 1 there would be only one.
		List<JsonObject> tries2 = spy("get_news_index", n -> n == 1 ? "{}" : null);
		Robolectric.buildActivity(HomeActivity.class).setup().visible();
		waitRunning(() -> tries2.size() == 2);
		runOn();
		// Ten more seconds after the good answer bring no third try.
		assertEquals(2, tries2.size());
	}

	/** Lets 10 s pass on the main looper, and any request then made reach the stand-in. */
	private static void runOn() throws Exception {
		// Moves the main looper clock on by 10 s so any retry posted for later comes due.
		later(10000);
		// A real pause, so a request sent by those tasks has reached the server before idle runs
		// what follows.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The ticker starts again for a new or an empty text; the same text keeps it running. */
	@Test
	public void tickerRestartsOnlyForANewOrEmptyText() throws Exception {
		HomeActivity home = openHome();
		AutoScrollTextView ticker = (AutoScrollTextView) home.findViewById(R.id.home_page_auto_scroll_textview);
		// setScrollText is private, so it is called by reflection on the fragment instance.
		Method set = TV2HomeFragment.class.getDeclaredMethod("setScrollText", String.class);
		set.setAccessible(true);
		// A restart puts x back at the ticker's width, its right edge.
		float start = ticker.getWidth();
		Object f = fragment(home);
		// A second "A" keeps the run, "B" restarts it, and an empty text restarts every time, even
		// right after another empty one.
		String[] texts = { "A", "A", "B", "", "" };
		boolean[] restarts = { true, false, true, true, true };
		for (int i = 0; i < texts.length; i++) {
			set.invoke(f, texts[i]);
			// A kept run has already moved one step of 1.6 from the draw after the previous call,
			// so x is width - 1.6; a restart leaves x at width. The text is the assertion message.
			assertEquals(texts[i], restarts[i] ? start : start - 1.6f, (Float) field(ticker, "x"), 0.01f);
			// Each draw moves x left by speed, which is what tells a kept run apart from a restart
			// at the next call.
			ticker.draw(new Canvas(Bitmap.createBitmap(ticker.getWidth(), ticker.getHeight(), Bitmap.Config.ARGB_8888)));
		}
	}
}
