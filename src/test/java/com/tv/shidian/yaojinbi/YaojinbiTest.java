/*
 * Drives the shake-for-coins page under Robolectric: each test opens it from the home menu, fires
 * accelerometer events through a shadow sensor, and checks which prize screen starts, what the
 * ticker, ad and background show, and how the coin balance moves. The fields hold the current page
 * controller, its activity and its fragment. open replaces all three and tears down the page
 * before. Prize screens are built by hand from the captured intent, and their results are handed
 * back through receiveResult or onActivityResult. Tests change the JSON from serverData before a
 * shake to choose the prize (_turn), the shake limit or an award.
 */
package com.tv.shidian.yaojinbi;

import static com.tv.shidian.R.id.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.*;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.*;

import com.google.gson.*;
import com.tv.shidian.R;
import com.tv.shidian.StubServerTest;
import com.tv.shidian.framework.SDActivity;
import com.tv.shidian.module.main.HomeActivity;
import com.tv.shidian.module.yaojinbi.*;
import com.tv.shidian.module.yaojinbi.bean.Prize;
import com.tv.shidian.net.DQYaojinbiApi;
import com.tv.shidian.net.exception.TVException;
import com.tv.shidian.sharedata.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

import java.io.FileInputStream;
import java.time.Duration;
import java.util.*;

/** Shake for coins: the page from the home menu, its prize screens, the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class YaojinbiTest extends StubServerTest {
	/**
	 * The ticker with no win in it. A win of 100 or more is put in after the first clause, so
	 * "摇一摇赢金币，" is followed by "138****0002摇到了100金币 " and then the rest.
	 */
	static final String TICKER = "摇一摇赢金币，每天10次机会，金币可兑换好礼！";
	final Context app = RuntimeEnvironment.getApplication();
	final SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
	final Sensor acc = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
	ActivityController<DQYaojinbiActivity> page;
	DQYaojinbiActivity a;
	DQYaojinbiFragment f;

	/**
	 * Must run before open: sendSensorEventToListeners only reaches listeners that the page
	 * registered on this sensor.
	 */
	@Before
	public void sensor() {
		shadowOf(sm).addSensor(acc);
	}

	@After
	public void close() {
		// The null check covers a test that fails before any open. open also calls this, to take
		// down the old page before it builds a new one.
		if (page != null) page.pause().stop().destroy();// stops the ad timer
	}

	/** From the app's start: the home, a tap on the menu code, the shake page. */
	void open(String code) throws Exception {
		// The home activity is built from the intent that SDActivity started, so the path follows
		// a real launch.
		Activity home = Robolectric.buildActivity(HomeActivity.class, started(Robolectric.buildActivity(SDActivity.class).setup().get())).setup().get();
		// The menu tap only records an intent. The shake page is built from that intent, so the
		// version the code picks (101 coin, 1015 health) reaches it.
		tapMenu(home, code);
		close();
		page = Robolectric.buildActivity(DQYaojinbiActivity.class, started(home)).setup().visible();
		// The fragment sits in main_layout_root. Tests read its header and sound_util and call its
		// onActivityResult directly.
		f = (DQYaojinbiFragment) (a = page.get()).getSupportFragmentManager().findFragmentById(R.id.main_layout_root);
	}

	/** A later run of the coin version, signed in. */
	void signedIn(String uid, String phone, int coin) throws Exception {
		// Marks the first run as done. Without this the page keeps the first-run image and sends
		// the shake straight to the money tree.
		new ShareData(app).saveFirst();
		signIn(uid, phone, coin);
		open("101");
		// A non-empty ticker shows that the page data has loaded, so the first shake is not lost.
		waitUntil(() -> ticker().length() > 0);
	}

	void shake() {
		later(2000);// the page takes one shake in 1.5 s
		// A single event with 30 on the x axis is the shake in every test.
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(acc).setValues(new float[] { 30, 0, 0 }).build());
		// Lets the main looper run what the event queued before the caller looks for a started
		// screen.
		later(0);
	}

	/** Shakes out prize i of the stand-in's list: the screen it starts. */
	Intent shakeOut(int i) throws Exception {
		// _turn picks the entry of the prizes array that the next shake draws. prize(i) reads the
		// same entry.
		adCheck().addProperty("_turn", i);
		shake();
		Intent in = started(a);
		page.pause().resume();// back on the page
		return in;
	}

	int vis(int id) {
		return a.findViewById(id).getVisibility();
	}

	String ticker() {
		return text(a, yaojinbi_page_auto_scroll_textview);
	}

	static JsonObject adCheck() throws Exception {
		return serverData("yaojinbi_ad_check");
	}

	static JsonObject prize(int i) throws Exception {
		return adCheck().getAsJsonArray("prizes").get(i).getAsJsonObject();
	}

	ShadowSoundPool sounds() throws Exception {
		// Reaches the SoundPool through two private fields, sound_util and then pool. Renaming
		// either one breaks every sound check.
		return shadowOf((android.media.SoundPool) field(f, "sound_util", "pool"));
	}

	/** Waits for the stand-in's image (solid colour, maybe as RGB_565). */
	static void assertShows(ImageView iv, String img) throws Exception {
		int want = BitmapFactory.decodeStream(new FileInputStream("stubs/server/data/img/" + img + ".png")).getPixel(0, 0);
		// The mask keeps only the bits that RGB_565 holds and ignores alpha. For example, want
		// 0x123456 against loaded 0x103054 gives XOR 0x020402, and masking that gives 0, so the
		// images match.
		waitUntil(() -> iv.getDrawable() instanceof BitmapDrawable && ((((BitmapDrawable) iv.getDrawable()).getBitmap().getPixel(0, 0) ^ want) & 0xF8FCF8) == 0);
	}

	@Test
	public void firstRunHoldsThePageUntilAShakeOpensTheMoneyTree() throws Exception {
		open("101");
		assertEquals(View.VISIBLE, vis(yaojinbi_page_frist_img));
		assertEquals(View.GONE, vis(ll_auto_scroll_textview));
		// On the first run neither back nor the header's left button may close the page.
		a.onBackPressed();
		f.getHeadView().getButtonLeft().performClick();
		assertFalse(a.isFinishing());
		// The first shake opens the money tree with yaotype "0" and finishes the page.
		shake();
		Intent in = started(a);
		assertEquals(YaoQianShuActivity.class.getName(), in.getComponent().getClassName());
		assertEquals("0", in.getStringExtra("yaotype"));
		assertTrue(a.isFinishing());
		Activity tree = start(YaoQianShuActivity.class, in);
		tree.findViewById(yaojinbi_prize_btn1).performClick();
		assertTrue(tree.isFinishing());
		open("101");// the first run is over
		assertEquals(View.GONE, vis(yaojinbi_page_frist_img));
		assertEquals(View.VISIBLE, vis(ll_auto_scroll_textview));
	}

	@Test
	public void laterRunsShowTickerAdsTheVersionsBackgroundAndSounds() throws Exception {
		new ShareData(app).saveFirst();
		open("101");
		waitUntil(() -> ticker().equals(TICKER));
		assertShows(a.findViewById(yaojinbi_page_advert_picture), "ad1");
		assertShows(a.findViewById(yaojinbi_page_backend), "bg_coin");
		// Gives the opening sound mp3_01 time to play.
		later(200);
		assertTrue(sounds().wasResourcePlayed(R.raw.mp3_01));
		shake();
		assertTrue(sounds().wasResourcePlayed(R.raw.yao_yi_yao));

		// the health version, the sound setting off
		app.getSharedPreferences("share_data", Context.MODE_PRIVATE).edit().putBoolean("yjb_sound", false).commit();
		// With yjb_sound false in share_data, neither the opening sound nor the shake sound may
		// play.
		open("1015");
		waitUntil(() -> ticker().startsWith("健康摇一摇"));
		assertShows(a.findViewById(yaojinbi_page_backend), "bg_health");
		// The same wait as in the coin run, so if mp3_01 is still missing it really was not
		// played.
		later(1000);
		shake();
		assertFalse(sounds().wasResourcePlayed(R.raw.mp3_01) || sounds().wasResourcePlayed(R.raw.yao_yi_yao));
	}

	@Test
	public void aShakeGoesThroughSignUpAndTheSignCheckToEachPrizeScreen() throws Exception {
		new ShareData(app).saveFirst();
		open("101");
		shake();// not signed up: the prompt, and signing up there lets the next shake through
		signInThroughDialog(a, "13911112222");
		// This order must match the order in which one shake after another draws prizes from the
		// server data.
		for (Class<?> c : new Class<?>[] { YaoQianShuActivity.class, AnswerActivity.class, YaoBoxActivity.class, YaojinbiWebActivity.class,
				DQGuessWordActivity.class }) {
			shake();
			Intent in = started(a);
			assertEquals(c.getName(), in.getComponent().getClassName());
			// Back on the page, so the next shake is taken.
			page.pause().resume();
		}
	}

	@Test
	public void moneyTreeUploadsTheAwardsAndThePageTellsTheWin() throws Exception {
		// Set before signing in, so the tree shows and uploads 120.
		prize(0).addProperty("awards", 120);
		signedIn("u1001", "13800000001", 500);
		Intent in = shakeOut(0);
		Activity tree = start(YaoQianShuActivity.class, in);
		assertEquals("摇到了120个金币", text(tree, yaojinbi_prize_text));
		tree.findViewById(yaojinbi_prize_btn1).performClick();
		waitUntil(tree::isFinishing);
		// 500 at the start plus 120 gives 620.
		assertEquals(620, coin());
		// The tree's result is passed back by hand. The page then puts the win in the ticker with
		// the phone masked: the first three digits, four stars, the last four.
		shadowOf(a).receiveResult(in, shadowOf(tree).getResultCode(), shadowOf(tree).getResultIntent());
		assertTrue(ticker().contains("138****0001摇到了120金币"));

		Activity again = start(YaoQianShuActivity.class, in);// the same prize twice: refused
		again.findViewById(yaojinbi_prize_btn1).performClick();
		waitUntil(() -> toast().startsWith("金币领取失败"));
		// A refused upload keeps the tree open and the balance at 620.
		assertFalse(again.isFinishing());
		assertEquals(620, coin());
	}

	@Test
	public void boxOpensToShowTheGift() throws Exception {
		signedIn("u1001", "13800000001", 500);
		Activity box = start(YaoBoxActivity.class, shakeOut(2));
		assertEquals("恭喜你摇中宝箱", text(box, yaojinbi_prize_title));
		box.findViewById(yaojinbi_prize_btn1).performClick();
		assertEquals("宝箱已打开", text(box, yaojinbi_prize_title));
		assertEquals("凭兑换码到电视台领取\n电影票一张", text(box, yaojinbi_prize_text));
		assertShows(box.findViewById(yaojinbi_prize_img2), "ad2");
		// The box returns awards in its result, like the other prize screens.
		assertTrue(shadowOf(box).getResultIntent().hasExtra("awards"));
	}

	@Test
	public void riddleTheRightKeyWins() throws Exception {
		signedIn("u1001", "13800000001", 500);
		Activity q = start(AnswerActivity.class, shakeOut(1));
		assertEquals("大庆的别称是？", text(q, yaojinbi_prize_title));
		// Joining the three button texts checks both the answers and their order. btn1 holds the
		// right one.
		assertEquals("油城冰城春城", text(q, yaojinbi_prize_btn1) + text(q, yaojinbi_prize_btn2) + text(q, yaojinbi_prize_btn3));
		q.findViewById(yaojinbi_prize_btn1).performClick();
		waitUntil(q::isFinishing);
		// 500 plus 30 for the right answer gives 530.
		assertEquals(530, coin());

		q = start(AnswerActivity.class, shakeOut(1));// a wrong key wins nothing
		q.findViewById(yaojinbi_prize_btn2).performClick();
		assertEquals("答错了", toast());
		// A wrong answer closes the screen at once, with no wait.
		assertTrue(q.isFinishing());
		assertEquals(530, coin());
	}

	@Test
	public void guessTheWordSendsTheAnswer() throws Exception {
		signedIn("u1001", "13800000001", 500);
		Activity g = start(DQGuessWordActivity.class, shakeOut(4));
		assertEquals("猜一猜：大庆纪念“铁人”王进喜的场馆叫什么？", text(g, yaojinbi_prize_title));
		((EditText) g.findViewById(yaojinbi_prize_edit)).setText("铁人纪念馆");
		g.findViewById(yaojinbi_prize_btn1).performClick();
		waitUntil(g::isFinishing);
		assertEquals("恭喜你答对了，获得40金币", toast());
		// 500 plus 40 gives 540.
		assertEquals(540, coin());
	}

	@Test
	public void checkSignReadsTheFieldsOfEachAwardtype() throws Exception {
		DQYaojinbiApi api = DQYaojinbiApi.getInstance(app);
		// checkSign accepts loose JSON with unquoted keys and single quotes. s:1 gives isSign
		// true. Which fields are filled depends on awardtype: title for 1, only adimg for 0,
		// giftname for 99, url and share title for 98.
		Prize p = api.checkSign("{s:1,awardtype:1,title:'t',adimg:'i'}");
		assertEquals(Arrays.asList(true, "t", 1, null), Arrays.asList(p.isSign(), p.getTitle(), p.getRighto(), p.getAdimg()));
		p = api.checkSign("{s:0,awardtype:0,title:'t',adimg:'i'}");
		assertEquals(Arrays.asList(false, null, "i"), Arrays.asList(p.isSign(), p.getTitle(), p.getAdimg()));
		p = api.checkSign("{awardtype:99,giftname:'g',title:'t'}");
		assertEquals(Arrays.asList("g", null), Arrays.asList(p.getGiftname(), p.getTitle()));
		p = api.checkSign("{awardtype:98,url:'u',sharetitle:'st',giftname:'g'}");
		assertEquals(Arrays.asList("u", "st", null), Arrays.asList(p.getUrl(), p.getShare_title(), p.getGiftname()));
		// Input that is not JSON raises TVException.
		assertThrows(TVException.class, () -> api.checkSign("<html>"));
	}

	@Test
	public void riddleAndGuessNeedMoreThan30Coins() throws Exception {
		// With prize 4 switched to awardtype 3, both it and the riddle are refused at exactly 30
		// coins, because the rule is strictly more than 30.
		prize(4).addProperty("awardtype", 3);
		signedIn("u1002", "13800000002", 30);
		for (int i : new int[] { 1, 4 }) {
			adCheck().addProperty("_turn", i);
			shake();
			waitUntil(() -> "金币需多于30才能参与猜词".equals(toast()));
			// Cleared so that the next round waits for a fresh toast.
			ShadowToast.reset();
			// A refusal starts no screen.
			assertNull(shadowOf(a).getNextStartedActivity());
		}
		new UserDataUtils(app).saveCoin(31);// the page listens again after a refusal
		// 31 is the smallest balance that gets through.
		assertEquals(AnswerActivity.class.getName(), shakeOut(1).getComponent().getClassName());
		assertEquals(DQGuessWordActivity.class.getName(), shakeOut(4).getComponent().getClassName());
	}

	@Test
	public void notSignedShowsTheVersionsMessagesAndUtermIsSentBack() throws Exception {
		signedIn("u1001", "13800000001", 500);
		shakeOut(0);
		String uterm = new ShareData(app).getUterm();
		// After the first shake the saved uterm begins with T.
		assertTrue(uterm.startsWith("T"));
		adCheck().addProperty("limit", 0);// no shakes left: not signed, and the stand-in echoes the uterm
		int[] coin = { R.string.yao_main_msg_1, R.string.yao_main_msg_2 }, health = { R.string.yao_main_msg_jiankang_1, R.string.yao_main_msg_jiankang_2 };
		// Two coin rounds, then the health version. Each shows one of its version's two messages.
		for (int[] msgs : new int[][] { coin, coin, health }) {
			if (msgs == health) open("1015");
			shake();
			// A one-element array, so the lambda can assign the dialog it finds.
			DialogFragment[] d = new DialogFragment[1];
			waitUntil(() -> (d[0] = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("YaoMainMsg")) != null);
			// Lets the dialog's view be created before the test reads it.
			later(0);
			String shown = ((TextView) d[0].getView().findViewById(dialog_tv_basic_text)).getText().toString();
			assertTrue(shown.equals(app.getString(msgs[0])) || shown.equals(app.getString(msgs[1])));
			d[0].getView().findViewById(dialog_tv_basic_btn1).performClick();// closing it: the page listens again
			later(0);
		}
		// The uterm that comes back leaves the saved one unchanged.
		assertEquals(uterm, new ShareData(app).getUterm());
	}

	/** Taps the bottom ad; the title of the page it opens, or null. */
	String adTitle() {
		// Runs any pending ad rotation before the tap.
		later(0);
		a.findViewById(yaojinbi_page_advert_picture).performClick();
		Intent in = shadowOf(a).getNextStartedActivity();
		return in == null ? null : in.getStringExtra("title");
	}

	@Test
	public void adsWithoutImageAreDroppedAndTheRestTakeTurns() throws Exception {
		JsonArray ads = serverData("yaojinbi_news").getAsJsonObject("0").getAsJsonArray("ad");
		// The list becomes ad 0, an ad with an empty img, then the old ad 1. The empty one must be
		// skipped, so the turns go 0, old 1, 0.
		ads.add(ads.get(1));
		ads.set(1, JsonParser.parseString("{img:'',url:'u',title:'空'}"));
		new ShareData(app).saveFirst();
		open("101");
		String[] t = new String[1];
		for (String want : new String[] { "金币兑换", "本周活动", "金币兑换" }) {
			String prev = t[0];
			// Retries until the tap gives a title other than the last one, so each pass waits for
			// the rotation to move on.
			waitUntil(() -> (t[0] = adTitle()) != null && !t[0].equals(prev));
			assertEquals(want, t[0]);
		}
		// With every img empty there is nothing to rotate.
		for (int i = 0; i < ads.size(); i++) ads.get(i).getAsJsonObject().addProperty("img", "");
		open("101");// none with an image: no ad
		waitUntil(() -> ticker().length() > 0);
		// Even after 3 s of rotation time the ad view stays gone.
		later(3000);
		assertEquals(View.GONE, vis(yaojinbi_page_advert_picture));
	}

	@Test
	public void onlyWinsOf100OrMoreGoToTheTickerWithTheMaskedPhone() throws Exception {
		signedIn("u1002", "13800000002", 500);
		// 99 coins is below the cut-off of 100, so the ticker stays as TICKER.
		f.onActivityResult(98, Activity.RESULT_OK, new Intent().putExtra("awards", 99));
		assertEquals(TICKER, ticker());
		f.onActivityResult(99, Activity.RESULT_OK, new Intent().putExtra("awards", 100));// the box's request
		assertEquals("摇一摇赢金币，138****0002摇到了100金币 每天10次机会，金币可兑换好礼！", ticker());
	}
}
