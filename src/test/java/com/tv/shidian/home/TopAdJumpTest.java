/*
 * Robolectric tests of what a tap on a top ad does. TopADJumpUtil reads the ad's flag and
 * flag_string, reports the tap to the stub server as a focus_click, and then opens a page, a
 * video, a shop detail or a scratch card, or asks for a login first. For scratch cards it also
 * checks the cards the user holds, asks for confirmation and asks the server through ggk_info
 * before opening GgkActivity. click builds an ad from a flag and a string and returns only the
 * activity started during the tap. A last test covers the dog shop list, where an item with an ad
 * image shows it in a dialog before its detail.
 */
package com.tv.shidian.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tv.shidian.R;
import com.tv.shidian.module.dog.DogActivity;
import com.tv.shidian.module.dog.ui.shop.ShopDetailAcitvity;
import com.tv.shidian.module.ggk.GgkActivity;
import com.tv.shidian.module.lastnotice.LastNoticeActivity;
import com.tv.shidian.module.lookvideo.bean.VideoList;
import com.tv.shidian.module.lookvideo.playvideo.PlayVideoActivity;
import com.tv.shidian.module.main.HomeActivity;
import com.tv.shidian.module.main.tv2.topAD.TopAdItem;
import com.tv.shidian.module.web.WebDefActivity;
import com.tv.shidian.module.web.WebSurpriseActivity;
import com.tv.shidian.utils.TopADJumpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Where a top ad leads (TopADJumpUtil, flags 1 to 8), and AdJump's ad image before its target. */
@RunWith(RobolectricTestRunner.class)
public class TopAdJumpTest extends HomeTestBase {
	/** The stand-in's a2 card (field 8: 30 cards; field 7: the message to confirm). */
	static final String A2 = "a2|i|加油卡50元|毛绒兔子|电影票|谢谢参与|f|本次刮奖将用去30张集卡，确定吗？|30";

	@Test
	public void topAdScratchCardGoesOnAfterALoginInTheDialog() throws Exception {
		HomeActivity home = openHome();
		// clicks gets one entry for each focus_click request the home sends.
		List<JsonObject> clicks = spy("focus_click", null);
		tapTopAd(home, 1); // f2: flag 5, card a1, one card
		// The report goes out before any login, so it is recorded although nothing starts yet.
		waitUntil(() -> clicks.size() == 1);
		JsonObject c = clicks.get(0);
		// is_coin 1 and kd 1 mark a card ad costing one card; the news ad in a later test reports
		// 0 and 0.
		assertEquals("f2 1 1", c.get("fid").getAsString() + " " + c.get("is_coin").getAsString() + " " + c.get("kd").getAsString());
		// Without a signed-in user, nothing starts; the login dialog comes first.
		assertNull(shadowOf(home).getNextStartedActivity());
		// Signing in through the dialog carries the tap on, and the card opens.
		signInThroughDialog(home, "13800000002");
		Intent in = started(home);
		assertCard(in, "a1", "电影票", "洗衣液", "保温杯", "谢谢参与");
		assertEquals(19, coin()); // 20 at login, one taken
		// Building GgkActivity from that intent shows the prize text is the name at index win.
		Activity card = Robolectric.buildActivity(GgkActivity.class, in).setup().get();
		assertEquals(in.getStringArrayListExtra("list_names").get(in.getIntExtra("win", -1)),
				((TextView) card.findViewById(R.id.ggk_prize)).getText().toString());
	}

	@Test
	public void flagsOpenTheirTargetsAndOnly1245AskForALogin() throws Exception {
		HomeActivity home = openHome();
		List<JsonObject> clicks = spy("focus_click", null);
		// Flag " 3 " is still matched, so the flag is trimmed first; an empty flag_string is
		// accepted.
		assertEquals(LastNoticeActivity.class.getName(), click(home, " 3 ", "").getComponent().getClassName());
		// Flag 6 passes flag_string unchanged as shop_pid.
		Intent in = click(home, "6", "p03");
		assertEquals(ShopDetailAcitvity.class.getName(), in.getComponent().getClassName());
		assertEquals("p03", in.getStringExtra("shop_pid"));
		in = click(home, "7", "v1|http://h/v.mp4|x");
		// Flag 7 splits flag_string on '|', and the second field is the video URL.
		assertEquals(PlayVideoActivity.class.getName(), in.getComponent().getClassName());
		assertEquals("http://h/v.mp4", ((VideoList) in.getSerializableExtra("video")).getVurl());
		// Flag 8 keeps the whole string, '|' included, as main_url.
		assertWeb(click(home, "8", "http://h/u|x"), WebDefActivity.class, "http://h/u|x");
		// Without a user, flags 1, 2, 4 and 5 start nothing and show a login dialog; it is closed
		// after each tap so the next tap shows its own.
		for (String flag : new String[] { "1", "2", "4", "5" }) {
			assertNull(flag, click(home, flag, A2));
			dialog(home, "login_dialog").dismissAllowingStateLoss();
		}
		signIn("u1001", "13800000001", 500);
		// With a user, flag 1 opens WebSurpriseActivity with only the part before '|', flag 2
		// opens a plain page, and flag 4 keeps the whole string.
		assertWeb(click(home, "1", "http://h/s|分享"), WebSurpriseActivity.class, "http://h/s");
		assertWeb(click(home, "2", "http://h/n"), WebDefActivity.class, "http://h/n");
		assertWeb(click(home, "4", "http://h/q|x"), WebDefActivity.class, "http://h/q|x");
		// A flag 7 string with no URL field and the unknown flag 9 both start nothing.
		assertNull(click(home, "7", "v1"));
		assertNull(click(home, "9", "http://h/n"));
		// 4 + 4 + 3 + 2 = 13: every tap is reported, including the four stopped for a login and
		// the two that opened nothing.
		waitUntil(() -> clicks.size() == 13);
	}

	@Test
	public void aNewsTopAdOpensAPageThatSharesItsTextAndUrlAndTheStandInKeepsTheClick() throws Exception {
		signIn("u1001", "13800000001", 500);
		HomeActivity home = openHome();
		tapTopAd(home, 0); // f1: flag 2, "url|share text"
		Activity page = start(WebDefActivity.class, shadowOf(home).getNextStartedActivity());
		TextView share = page.findViewById(R.id.head_view_btn_right);
		// The button shows because the flag_string carries a share text after the URL.
		assertEquals("分享", share.getText().toString());
		share.performClick();
		Intent chooser = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("大庆油田新增储量创新高 | 大庆电视台 " + HOST + "/page_news?nid=n01", send.getStringExtra(Intent.EXTRA_TEXT));
		// The server keeps the clicks it received, so this list grows once the report arrives.
		JsonArray clicks = serverData("focus_click").getAsJsonArray("clicks");
		waitUntil(() -> clicks.size() == 1);
		// A non-card ad reports is_coin and kd as 0, and uid is the signed-in user.
		assertEquals("{\"fid\":\"f1\",\"is_coin\":\"0\",\"kd\":\"0\",\"uid\":\"u1001\"}", clicks.get(0).toString());
		// a page not asked to share has no button
		Activity plain = start(WebDefActivity.class, click(home, "8", "http://h/u"));
		// This page was given no share text, so its right button is GONE.
		assertEquals(View.GONE, plain.findViewById(R.id.head_view_btn_right).getVisibility());
	}

	@Test
	public void scratchCardRules() throws Exception {
		HomeActivity home = openHome();
		// asked gets one entry per ggk_info request; one is sent only after the user confirms.
		List<JsonObject> asked = spy("ggk_info", null);
		// too few cards here: a toast, nothing asked
		signIn("u1002", "13800000002", 29);
		// The card costs 30 and the user holds 29: a toast, no confirmation dialog, no request.
		assertNull(click(home, "5", A2));
		assertEquals(home.getString(R.string.ggk_coin_is_not_text), ShadowToast.getTextOfLatestToast());
		assertNull(home.getSupportFragmentManager().findFragmentByTag("need_coin_dialog"));
		// the message asks first; the stand-in knows the user has 20: its alertmsg shows, nothing taken
		signIn("u1002", "13800000002", 50);
		click(home, "5", A2);
		DialogFragment ask = dialog(home, "need_coin_dialog");
		assertEquals("本次刮奖将用去30张集卡，确定吗？", text(ask));
		// btn2 confirms. ggk_info is then asked, and the server's refusal shows the
		// dialog_alertmsg dialog instead of the card.
		ask.getView().findViewById(R.id.dialog_tv_basic_btn2).performClick();
		waitUntil(() -> home.getSupportFragmentManager().findFragmentByTag("dialog_alertmsg") != null);
		assertTrue(text(dialog(home, "dialog_alertmsg")).contains("集卡不足"));
		assertNull(shadowOf(home).getNextStartedActivity());
		// The local count stays at 50, since nothing was taken.
		assertEquals(50, coin());
		assertEquals(1, asked.size());
		// a message but no count (field 8 missing): no cards needed, none taken
		signIn("u1002", "13800000002", 0);
		// An empty field 8 means a cost of 0, so a user with 0 cards still gets the confirmation
		// and then the card.
		click(home, "5", "a1|i|A|B|C|D|f|刮吗？|");
		dialog(home, "need_coin_dialog").getView().findViewById(R.id.dialog_tv_basic_btn2).performClick();
		assertCard(started(home), "a1", "A", "B", "C", "D");
		assertEquals(0, coin());
		// each card shows field 2 at index win; its cards are taken
		signIn("u1001", "13800000001", 500);
		// Eight taps on a card that costs one, with an empty message and so no confirmation: 500 -
		// 8 = 492.
		for (int i = 0; i < 8; i++) {
			click(home, "5", "a1|i|A|B|C|D|f||1");
			assertCard(started(home), "a1", "A", "B", "C", "D");
		}
		assertEquals(492, coin());
	}

	@Test
	public void adJumpShowsTheShopAdImageBeforeTheDetail() throws Exception {
		HomeActivity home = openHome();
		// Menu code 1031 opens DogActivity, whose shop list fragment is found by its tag.
		DogActivity dog = Robolectric.buildActivity(DogActivity.class, started(tapMenu(home, "1031"))).setup().visible().get();
		GridView grid = field(dog.getSupportFragmentManager().findFragmentByTag("shopListFragment"), "grid");
		// Positions 5 and 6 must be loaded before they are tapped.
		waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 6);
		grid.performItemClick(null, 5, 5); // p01, with an ad image
		Dialog ad = ShadowDialog.getLatestDialog();
		assertTrue(ad.isShowing());
		assertNull(shadowOf(dog).getNextStartedActivity());
		((ViewGroup) ad.findViewById(android.R.id.content)).getChildAt(0).performClick();
		// A tap on the dialog's image view goes on to the detail of p01.
		assertEquals("p01", started(dog).getStringExtra("shop_pid"));
		grid.performItemClick(null, 6, 6); // p02, none: at once
		// With no ad image, the detail starts during the click itself.
		Intent in = shadowOf(dog).getNextStartedActivity();
		assertEquals(ShopDetailAcitvity.class.getName(), in.getComponent().getClassName());
		assertEquals("p02", in.getStringExtra("shop_pid"));
	}

	/** A tap on a top ad of this flag and flag_string; the activity it started at once (no looper run), or null. */
	static Intent click(HomeActivity home, String flag, String flagString) {
		JsonObject o = new JsonObject();
		// fid and title are fixed; only flag and flag_string vary between calls.
		o.addProperty("fid", "t");
		o.addProperty("title", "T");
		o.addProperty("flag", flag);
		o.addProperty("flag_string", flagString);
		// Gson fills TopAdItem from the JsonObject in the same way as from a server answer.
		TopADJumpUtil.onTopAdItemClick(home, fragment(home), new Gson().fromJson(o, TopAdItem.class));
		// The looper is not run, so an activity started later, after a login or a server answer,
		// is not seen here.
		return shadowOf(home).getNextStartedActivity();
	}

	static DialogFragment dialog(FragmentActivity a, String tag) {
		// Idling first commits a pending fragment transaction, so a dialog just shown can be found
		// by its tag.
		shadowOf(Looper.getMainLooper()).idle();
		DialogFragment d = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag);
		assertNotNull(tag, d);
		return d;
	}

	static String text(DialogFragment d) {
		// The message text of the basic dialog layout.
		return ((TextView) d.getView().findViewById(R.id.dialog_tv_basic_text)).getText().toString();
	}

	static void assertWeb(Intent in, Class<?> cls, String url) {
		assertEquals(cls.getName(), in.getComponent().getClassName());
		assertEquals(url, in.getStringExtra("main_url"));
	}

	/** The scratch card of aid: field 2 (names[0]) at index win, the other names in their order. */
	static void assertCard(Intent in, String aid, String... names) {
		assertEquals(GgkActivity.class.getName(), in.getComponent().getClassName());
		assertEquals(aid, in.getStringExtra("aid"));
		// The prize extra must be present; its content is not checked here.
		assertNotNull(in.getSerializableExtra("prize"));
		List<String> list = new ArrayList<String>(in.getStringArrayListExtra("list_names"));
		// remove(int) takes the winner out at index win and checks it is names[0]; the three names
		// left must follow in the given order.
		assertEquals(names[0], list.remove(in.getIntExtra("win", -1)));
		assertEquals(Arrays.asList(names).subList(1, 4), list);
	}
}
