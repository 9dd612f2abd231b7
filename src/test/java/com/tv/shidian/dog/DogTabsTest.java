/*
 * Covers the dog race screen outside the bet and shop flows: switching among its five tabs, the
 * web page tab, the past races list with its videos, and the betting tab with its ads, comments,
 * timed status refresh and inline live player. Each test opens the screen from the home menu
 * through openDog() and finds fragments by the tags the activity gives them. Lists are refreshed
 * by calling the fragments' onPullUpToRefresh and onPullDownToRefresh directly. Timed behaviour is
 * driven by later(), which moves the main looper's clock instead of waiting.
 */
package com.tv.shidian.dog;

import static com.shidian.tv.daqingtv.R.id.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.gson.JsonObject;
import com.shidian.SDK.widget.LoopViewPager;
import com.tv.shidian.module.dog.DogActivity;
import com.tv.shidian.module.dog.ui.InteractiveFragment;
import com.tv.shidian.module.dog.ui.PastFragment;
import com.tv.shidian.module.lookvideo.bean.VideoList;
import com.tv.shidian.module.lookvideo.playvideo.PlayVideoActivity;
import com.tv.shidian.module.web.WebDefActivity;
import com.tv.shidian.module.web.WebNewsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The dog race: the tabs, the world page, past races, the betting tab. */
@RunWith(RobolectricTestRunner.class)
public class DogTabsTest extends DogTestBase {

	@Test
	public void tabsStartOnBettingMeNeedsSignInAndLandscapeHidesTheBar() throws Exception {
		ActivityController<DogActivity> c = openDog();
		DogActivity a = c.get();
		// The tags are in the order of the tab buttons rb1 to rb5.
		String[] tags = { "officialFragment", "pastFragment", "interactiveFragment", "shopListFragment", "meFragment" };
		// rb5 is left out of the loop because the Me tab needs a user.
		int[] tabs = { game_dog_rb1, game_dog_rb2, game_dog_rb3, game_dog_rb4 };
		RadioGroup bar = a.findViewById(game_dog_rg);
		click(bar, game_dog_rb5);// Me without a user: the login dialog, and the tab before stays checked
		assertEquals(game_dog_rb3, bar.getCheckedRadioButtonId());
		// Only the betting fragment, index 2, is shown at start.
		for (int i = 0; i < 5; i++) assertEquals(i == 2, frag(a, tags[i]).isVisible());
		for (int i = 0; i < 4; i++) {
			click(bar, tabs[i]);
			// The tag is passed as the assertion message, so a failure names the fragment that was
			// wrong.
			for (int j = 0; j < 5; j++) assertEquals(tags[j], i == j, frag(a, tags[j]).isVisible());
		}
		click(bar, game_dog_rb5);
		// The refused Me tap leaves the last tab, rb4, checked.
		assertEquals(game_dog_rb4, bar.getCheckedRadioButtonId());
		assertTrue(frag(a, "shopListFragment").isVisible());
		assertFalse(frag(a, "meFragment").isVisible());
		signInThroughDialog(a, "13800000001");
		// Signing in through the dialog does not switch tabs, so the test leaves and re-enters Me
		// to show it.
		click(bar, game_dog_rb4);
		click(bar, game_dog_rb5);
		assertTrue(frag(a, "meFragment").isVisible());

		RuntimeEnvironment.setQualifiers("+land");
		c.configurationChange();
		// In landscape the tab bar is hidden.
		assertEquals(View.GONE, bar.getVisibility());
		RuntimeEnvironment.setQualifiers("+port");
		c.configurationChange();
		assertEquals(View.VISIBLE, bar.getVisibility());

		// a recreated screen keeps its one set of tabs
		c.recreate();
		// Counts the InteractiveFragment instances after recreation; a second one would mean the
		// tabs had been added again.
		assertEquals(1, c.get().getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof InteractiveFragment).count());
	}

	@Test
	public void worldTabShowsThePageOpensLinksApartAndShowsTheErrorPage() throws Exception {
		DogActivity a = openDog().get();
		click(a.getWindow().getDecorView(), game_dog_rb1);
		WebView web = frag(a, "officialFragment").getView().findViewById(web_view);
		// The world tab loads its page from the server's dog_world path.
		assertEquals(HOST + "/dog_world", shadowOf(web).getLastLoadedUrl());
		WebViewClient client = shadowOf(web).getWebViewClient();
		// Returning true means the WebView does not load the link itself; the app opens it in
		// WebNewsActivity instead.
		assertTrue(client.shouldOverrideUrlLoading(web, HOST + "/page_rule"));
		assertOpened(a, WebNewsActivity.class, HOST + "/page_rule");

		client.onReceivedError(web, WebViewClient.ERROR_CONNECT, "refused", HOST + "/dog_world");
		// A load error swaps in the bundled asset page and shows a toast.
		assertEquals("file:///android_asset/page_not_foud.html", shadowOf(web).getLastLoadedUrl());
		assertEquals("获取数据失败", toast());
	}

	@Test
	public void pastTabListsColouredResultsPagesAndPlaysVideos() throws Exception {
		DogActivity a = openDog().get();
		click(a.getWindow().getDecorView(), game_dog_rb2);
		PastFragment f = frag(a, "pastFragment");
		ListView lv = list(f.getView(), game_dog_past_list);
		// The first page has 5 rows.
		waitUntil(() -> rows(lv) == 5);
		// settle lets a second answer arrive before rows are read.
		settle();
		assertEquals("第127期  10-31 20:00", text(row(lv, 0), game_dog_past_item_qishu));
		TextView result = row(lv, 0).findViewById(game_dog_past_item_jieguo);
		// Champion, runner-up and third are on three lines.
		assertEquals("冠军：2号\n亚军：3号\n季军：4号", result.getText().toString());
		Spanned s = (Spanned) result.getText();
		ForegroundColorSpan[] spans = s.getSpans(0, s.length(), ForegroundColorSpan.class);
		// Two number runs are coloured; the first covers the champion's "2号", and its colour is
		// checked as an exact ARGB value.
		assertEquals(2, spans.length);
		assertEquals("2号", s.subSequence(s.getSpanStart(spans[0]), s.getSpanEnd(spans[0])).toString());
		assertEquals(0xffe56866, spans[0].getForegroundColor());

		// pull-up appends the next page, pull-down starts over
		f.onPullUpToRefresh(null);
		// Pull-up adds 3 rows, giving 8; the last one is issue 120.
		waitUntil(() -> rows(lv) == 8);
		assertEquals("第120期  10-24 20:00", text(row(lv, 7), game_dog_past_item_qishu));
		f.onPullDownToRefresh(null);
		waitUntil(() -> rows(lv) == 5);

		row(lv, 1).findViewById(game_dog_past_item_btn_play).performClick();
		// The row 1 play button starts nothing.
		assertNull(next(a));
		row(lv, 0).findViewById(game_dog_past_item_btn_play).performClick();
		Intent in = next(a);
		assertEquals(PlayVideoActivity.class.getName(), in.getComponent().getClassName());
		// Row 0 hands PlayVideoActivity a VideoList in the "video" extra, holding the race video's
		// address.
		assertEquals(HOST + "/video/race127.mp4", ((VideoList) in.getSerializableExtra("video")).getVurl());
	}

	@Test
	public void bettingTabShowsTheRaceAdsAndCommentsTakesACommentAndRefreshes() throws Exception {
		DogActivity a = openDog().get();
		InteractiveFragment f = frag(a, "interactiveFragment");
		View v = f.getView();
		// The race header is filled only after the server answers, so the test waits for the
		// status text.
		waitUntil(() -> text(v, dog_bet_main_head_tv_bet_status).equals("投注中"));
		assertEquals("第128期  20:00开赛", text(v, dog_bet_main_head_tv_qi));
		assertEquals("已有126人参与", text(v, dog_bet_main_head_tv_people_count));
		// Without a user, the balance shows 0.
		assertEquals("0", text(v, dog_bet_main_head_tv_gold));

		LoopViewPager ads = v.findViewById(dog_bet_main_head_top_vp);
		// getRealCount gives the 3 real ads; the looping adapter exposes more positions than that.
		assertEquals(3, ads.getRealCount());
		((View) ads.getAdapter().instantiateItem(ads, ads.getCurrentItem() + 1)).performClick();
		assertOpened(a, WebDefActivity.class, HOST + "/page_rule");

		ListView lv = list(v, game_dog_bet_main_lv);
		// The comment list starts with 5 rows, and a pull-up adds 2.
		assertEquals(5, rows(lv));
		f.onPullUpToRefresh(null);
		waitUntil(() -> rows(lv) == 7);

		// a comment: the login dialog first, then the comment box
		click(v, head_view_btn_right);
		signInThroughDialog(a, "13800000001");
		click(v, head_view_btn_right);
		View box = frag(a, "comment").getView();
		((EditText) box.findViewById(comment_dialog_edit)).setText("6号必胜");
		box.findViewById(comment_dialog_send).performClick();
		// The comment box closes once the comment is accepted.
		waitUntil(() -> frag(a, "comment") == null);
		assertEquals("评论成功", toast());
		f.onPullDownToRefresh(null);
		// Pull-down restarts at 5 rows with the newest comment first, under the signed-in user's
		// name.
		waitUntil(() -> rows(lv) == 5 && text(row(lv, 0), dog_bet_main_item_tv_text).equals("6号必胜"));
		assertEquals("大庆小王", text(row(lv, 0), dog_bet_main_item_tv_name));

		// the status is asked for again every 15 s
		JsonObject race = serverData("dog_bet_main");
		// Changes the server's race data so the next status request gets a new answer.
		race.addProperty("betstatus", "已封盘");
		later(14000);
		// At 14 s the status has not been asked for again.
		assertEquals("投注中", text(v, dog_bet_main_head_tv_bet_status));
		later(1000);
		waitUntil(() -> text(v, dog_bet_main_head_tv_bet_status).equals("已封盘"));
	}

	@Test
	public void liveAdPlaysInThePlayerWithControlsAndFullScreen() throws Exception {
		// The live flag is set before the screen loads its race data.
		serverData("dog_bet_main").addProperty("adflag", "1");
		DogActivity a = openDog().get();
		View v = frag(a, "interactiveFragment").getView();
		LoopViewPager ads = v.findViewById(dog_bet_main_head_top_vp);
		waitUntil(() -> ads.getRealCount() == 3);
		// The flag is cleared again, so the click below can only act on the value loaded at start.
		serverData("dog_bet_main").addProperty("adflag", "0");
		((View) ads.getAdapter().instantiateItem(ads, ads.getCurrentItem())).performClick();
		// With the live flag, the ad plays in the page's own player and starts no screen.
		assertNull(next(a));
		View player = v.findViewById(dog_bet_main_video_root), top = v.findViewById(dog_bet_player_top);
		assertEquals(View.VISIBLE, player.getVisibility());
		assertEquals(View.VISIBLE, top.getVisibility());
		VideoView video = v.findViewById(video_view);
		assertEquals(HOST + "/video/live.m3u8", shadowOf(video).getVideoPath());
		assertTrue(video.isPlaying());
		later(5000);
		// The top controls hide 5 s after showing, and a tap on the player brings them back.
		assertEquals(View.INVISIBLE, top.getVisibility());
		player.performClick();
		assertEquals(View.VISIBLE, top.getVisibility());

		click(v, dog_bet_player_full_screen);
		// Full screen forces landscape and sets the window's FLAG_FULLSCREEN.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
		assertTrue((a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		// back leaves full screen first
		a.onBackPressed();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
		// Back only leaves full screen; the activity keeps running.
		assertFalse(a.isFinishing());
		// close in portrait stops the player
		click(v, dog_bet_player_back);
		assertEquals(View.INVISIBLE, player.getVisibility());
		assertFalse(video.isPlaying());
	}
}
