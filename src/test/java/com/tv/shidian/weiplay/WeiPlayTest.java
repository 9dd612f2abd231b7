/*
 * Drives the micro-broadcast feed list, a single feed and the tip upload screens against the stub
 * server of StubServerTest. Each next activity is built from the intent that started() yields for
 * the previous one. setUp signs in a user. Helpers reach a screen's first fragment through its
 * fragment manager and read its private views by name with field(). pullUp calls the fragment's
 * OnRefreshListener2 directly instead of dragging. What the screens send is checked by reading the
 * stored data through serverData.
 */
package com.tv.shidian.weiplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.shidian.SDK.pulltorefresh.PullToRefreshBase;
import com.shidian.SDK.pulltorefresh.PullToRefreshListView;
import com.tv.shidian.R;
import com.tv.shidian.StubServerTest;
import com.tv.shidian.framework.SDActivity;
import com.tv.shidian.module.bao.ui.showimg.BaoImgShowActivity;
import com.tv.shidian.module.bao.ui.upload.BaoClasSelectActivity;
import com.tv.shidian.module.bao.ui.upload.BaoUploadActivity;
import com.tv.shidian.module.bao.ui.upload.BaoUploadShareActivity;
import com.tv.shidian.module.lookvideo.bean.VideoList;
import com.tv.shidian.module.lookvideo.playvideo.PlayVideoActivity;
import com.tv.shidian.module.main.HomeActivity;
import com.tv.shidian.module.weipaly.WeiPlayListActivity;
import com.tv.shidian.sharedata.UserDataUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The micro-broadcast feeds (home menu 1030) and the news-tip upload (menu 112). */
@RunWith(RobolectricTestRunner.class)
public class WeiPlayTest extends StubServerTest {
	@Before
	public void setUp() {
		signIn("");
		androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(true); // as a finger uses it
	}

	@Test
	public void feedListPagesAndATapOpensThatFeed() throws Exception {
		Activity a = Robolectric.buildActivity(WeiPlayListActivity.class, started(menu("1030"))).setup().get();
		ListView lv = refreshable(a, R.id.wei_play_list_lv);
		// Counts here include the list's header row, so this is one header plus five feeds.
		waitUntil(() -> lv.getCount() == 1 + 5);
		pullUp(a);
		// A pull-up adds a sixth feed, and its row is adapter position 6.
		waitUntil(() -> lv.getCount() == 1 + 6);
		assertEquals("随手拍雪景", ((TextView) lv.getAdapter().getView(6, null, lv).findViewById(android.R.id.text1)).getText().toString());
		// Position 2 is the second feed, because the header sits at position 0.
		lv.performItemClick(lv, 2, 2);
		Activity feed = Robolectric.buildActivity(SDActivity.class, started(a)).setup().get();
		// A feed's list has two rows besides its posts, so this waits for two posts. The faces row
		// is the last of the adapter's rows.
		waitUntil(() -> posts(feed).getCount() == 2 + 2);
		assertEquals("周末去哪儿玩", title(feed));
	}

	@Test
	public void feedShowsHeaderBarrageFacesAndPostsAndOpensTheirMedia() throws Exception {
		Activity a = openFeed(1);
		ListView lv = posts(a);
		assertEquals("油城早高峰路况", title(a));
		assertTrue(texts(a.findViewById(R.id.wei_play_head_l)).contains(a.getString(R.string.news_info_comment_num, "7")));
		// faces: look_arr keys 1,4,2,3,5 in the order of face_names
		assertEquals("[赞\n12, 感动\n8, 搞笑\n3, 愤怒\n5, 难过\n1]", texts(lv.getAdapter().getView(lv.getCount() - 1, null, lv)).toString());
		// the barrage flies its comments; the button switches it off and on
		View fly = field(frag(a), "fly"), toggle = field(frag(a), "btn_fly_toggle");
		// later(200) gives the barrage time to put its first comment on screen.
		later(200);
		assertEquals("[前方拥堵]", texts(fly).toString());
		toggle.performClick();
		assertEquals(View.GONE, fly.getVisibility());
		toggle.performClick();
		assertEquals(View.VISIBLE, fly.getVisibility());

		// newest first; a post's text, audio or video
		assertEquals("现在全线畅通了", text(row(a, 0), R.id.wei_play_item_text));
		String clip = HOST + "/upload/demo/audio.amr";
		List<ShadowMediaPlayer> players = new ArrayList<>();
		// The shadow player must have media info for a source before it can prepare it. Here the
		// clip is registered as 5000 ms long.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip), new ShadowMediaPlayer.MediaInfo(5000, 0));
		// Each new player is collected in creation order, so the loop can count them and check
		// their states.
		ShadowMediaPlayer.setCreateListener((p, s) -> players.add(s));
		for (int i = 1; i <= 2; i++) {
			// row() already skips the header, so row 3 is the fourth post, the one with audio.
			// Each click must create a new player and start it.
			row(a, 3).findViewById(R.id.wei_play__item_audio_bg).performClick();
			int n = i;
			waitUntil(() -> players.size() == n && players.get(n - 1).getState() == ShadowMediaPlayer.State.STARTED);
		}
		// The second player was given the same clip source.
		assertEquals(DataSource.toDataSource(clip), players.get(1).getDataSource());
		assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState()); // one at a time
		ShadowMediaPlayer.addException(DataSource.toDataSource(clip), new IOException("gone"));
		row(a, 3).findViewById(R.id.wei_play__item_audio_bg).performClick();// a clip that fails to load is let go
		// The third player's source throws an IOException, and that player must end in END instead
		// of staying started.
		waitUntil(() -> players.size() == 3 && players.get(2).getState() == ShadowMediaPlayer.State.END);
		row(a, 2).findViewById(R.id.rl_videoimg).performClick();
		Intent v = started(a);
		// Joining the class name and the URL checks both in one assert. The URL comes from the
		// VideoList passed as a Serializable extra.
		assertEquals(PlayVideoActivity.class.getName() + HOST + "/video/road.mp4", v.getComponent().getClassName()
				+ ((VideoList) v.getSerializableExtra("video")).getVurl());

		// older posts below; up to three images with the more mark, the viewer shows all
		pullUp(a);
		// After paging there are seven posts plus the two extra rows.
		waitUntil(() -> lv.getCount() == 2 + 7);
		View imgs = row(a, 5);
		// Row 5 has more than three images, so the third slot and the more mark are visible.
		for (int id : new int[] { R.id.wei_play__item_img1, R.id.wei_play__item_img3, R.id.wei_play__item_img_more })
			assertEquals(View.VISIBLE, imgs.findViewById(id).getVisibility());
		imgs.findViewById(R.id.wei_play__item_img_v).performClick();
		Activity show = Robolectric.buildActivity(BaoImgShowActivity.class, started(a)).setup().get();
		// The viewer's pager holds all four images, not just the three shown in the row.
		assertEquals(4, ((ViewPager) show.findViewById(R.id.bao_img_show_pager)).getAdapter().getCount());

		// is_publish "1": the head's button opens the upload for this feed
		((Button) field(frag(a), "btn_upload")).performClick();
		Intent up = started(a);
		assertEquals(BaoUploadActivity.class.getName(), up.getComponent().getClassName());
		assertEquals(1, up.getIntExtra("type", -1));
		// type 1 and nid "w1" tell the upload screen which feed to post to.
		assertEquals("w1", up.getStringExtra("nid"));
	}

	/** Text wins over audio, video over images; no barrage, faces or publish button without their flags. */
	@Test
	public void textOverAudioAndVideoOverImagesAndFlagsOff() throws Exception {
		Activity a = openFeed(3);
		// In feed 3, row 1 has both text and audio, and row 0 has both video and images.
		View both = row(a, 1), vid = row(a, 0);
		assertEquals(View.VISIBLE, both.findViewById(R.id.wei_play_item_text).getVisibility());
		assertEquals(View.GONE, both.findViewById(R.id.wei_play__item_audio).getVisibility());
		assertEquals(View.VISIBLE, vid.findViewById(R.id.rl_videoimg).getVisibility());
		assertEquals(View.GONE, vid.findViewById(R.id.wei_play__item_img_v).getVisibility());
		assertEquals(View.GONE, ((View) field(frag(a), "btn_fly_toggle")).getVisibility());
		assertEquals(View.GONE, ((View) field(frag(a), "faceView", "root")).getVisibility());
		// The upload button field stays null, so the button is never created for this feed.
		assertNull(field(frag(a), "btn_upload"));
	}

	@Test
	public void tipNeedsASignInIsRefusedEmptyThenSentWithCategoryPhotoAndAddress() throws Exception {
		// Empty user details count as signed out, so menu 112 shows the login dialog and starts
		// nothing.
		new UserDataUtils(RuntimeEnvironment.getApplication()).saveUser("", "", "", 0, "");
		HomeActivity home = menu("112");
		waitUntil(() -> home.getSupportFragmentManager().findFragmentByTag("login_dialog") != null);
		assertNull(shadowOf(home).getNextStartedActivity());
		signIn("");
		Activity a = Robolectric.buildActivity(BaoUploadActivity.class, started(menu("112"))).setup().get();
		// Idling runs the posted work, so the address text is read in its settled state.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(a.getString(R.string.location_address), text(a, R.id.bao_upload_address_text));
		View submit = a.findViewById(R.id.head_view_btn_right);
		submit.performClick();
		// With an empty message, the submit is refused with a toast and nothing is sent.
		assertEquals(a.getString(R.string.bao_upload_msg_null), ShadowToast.getTextOfLatestToast());

		a.findViewById(R.id.bao_upload_clas).performClick();
		Intent pick = started(a);
		Activity sel = Robolectric.buildActivity(BaoClasSelectActivity.class, pick).setup().get();
		// The selection screen's list is the first child of its content view. Position 1 is
		// picked, and its result is handed back to the upload screen with receiveResult.
		ListView types = (ListView) ((ViewGroup) sel.findViewById(android.R.id.content)).getChildAt(0);
		types.performItemClick(types, 1, 1);
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, shadowOf(sel).getResultIntent());
		assertEquals("民生求助", text(a, R.id.bao_upload_clas_text));

		File photo = new File(a.getCacheDir(), "pick.png");
		Files.write(photo.toPath(), new byte[] { 1, 2, 3 });
		a.findViewById(R.id.bao_add_photo_btn).performClick();
		// The photo pick is answered with a file Uri in the cache dir; started(a) yields the
		// picker intent.
		shadowOf(a).receiveResult(started(a), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		((EditText) a.findViewById(R.id.bao_upload_text_edit)).setText("路灯坏了");
		submit.performClick();
		// A successful send starts the share screen and finishes the upload screen.
		assertEquals(BaoUploadShareActivity.class.getName(), started(a).getComponent().getClassName());
		assertTrue(a.isFinishing());

		JsonObject p = last(serverData("bao_index").getAsJsonArray("posts"));
		// type_id 2 matches the category picked at position 1. With the empty nickname, uname is
		// "1234", the last four digits of the signed-in phone number.
		assertEquals("2|路灯坏了|" + a.getString(R.string.location_address) + "|1234", p.get("type_id").getAsString() + "|"
				+ p.get("msg").getAsString() + "|" + p.get("location").getAsString() + "|" + p.get("uname").getAsString());
		assertEquals(1, p.getAsJsonArray("imgs").size());
	}

	/** A held-to-record clip sent to a feed comes back on top at the next minute's refresh. */
	@Test
	public void recordedNewsGoesToTheFeedAndTheMinuteRefreshPutsItOnTop() throws Exception {
		// A nickname is set this time, so the post's uname is that nickname.
		signIn("老王");
		Activity feed = openFeed(1);
		((Button) field(frag(feed), "btn_upload")).performClick();
		Activity a = Robolectric.buildActivity(BaoUploadActivity.class, started(feed)).setup().get();
		// Opened from a feed, the upload screen hides the category row.
		assertEquals(View.GONE, a.findViewById(R.id.bao_upload_clas).getVisibility());
		a.findViewById(R.id.bao_upload_change_audio).performClick();
		View rec = a.findViewById(R.id.bao_upload_record_btn_audio);
		touch(rec, MotionEvent.ACTION_DOWN);
		later(500);
		touch(rec, MotionEvent.ACTION_UP);
		touch(rec, MotionEvent.ACTION_DOWN);// pressed again within the second: one countdown, from here
		Intent service = shadowOf(a).getNextStartedService();
		// Bytes are written at the service's path, so an audio file exists there to send.
		Files.write(new File(service.getStringExtra("path")).toPath(), new byte[] { 7, 7 }); // what the mic would write
		later(2500);
		touch(rec, MotionEvent.ACTION_UP);
		later(1000);
		assertEquals("3\"", text(a, R.id.bao_upload_audio_text));
		assertEquals(View.VISIBLE, a.findViewById(R.id.bao_upload_audio_l).getVisibility());
		// Releasing the button stops the recording service.
		assertNotNull(shadowOf(a).getNextStoppedService());
		a.findViewById(R.id.head_view_btn_right).performClick();
		waitUntil(a::isFinishing);

		JsonObject p = last(serverData("wei_play_info").getAsJsonObject("w1").getAsJsonArray("posts"));
		// The new post goes into feed w1's posts, with empty text and video and only the audio
		// set.
		assertEquals("老王||", p.get("uname").getAsString() + "|" + p.get("news_content").getAsString() + "|" + p.get("news_video").getAsString());
		assertTrue(p.get("news_audio").getAsString().contains("/audio_"));
		ListView lv = posts(feed);
		int before = lv.getCount();
		// Advancing a minute fires the feed's periodic refresh. It adds exactly one row, the new
		// post on top, and pushes the previous newest post to row 1.
		later(60000);
		waitUntil(() -> lv.getCount() == before + 1);
		assertEquals(View.VISIBLE, row(feed, 0).findViewById(R.id.wei_play__item_audio).getVisibility());
		assertEquals("现在全线畅通了", text(row(feed, 1), R.id.wei_play_item_text));
	}

	// ------------------------------------------------------------ helpers

	private static void signIn(String nickname) {
		new UserDataUtils(RuntimeEnvironment.getApplication()).saveUser("u1001", "13800001234", nickname, 500, "");
	}

	/** Taps the home menu item of the code. */
	private static HomeActivity menu(String code) throws Exception {
		// Each call builds a fresh HomeActivity, and tapMenu taps the item with that code.
		return tapMenu(Robolectric.buildActivity(HomeActivity.class).setup().get(), code);
	}

	/** The feed of the list's n-th row, as the list opens it. */
	private static Activity openFeed(int n) throws Exception {
		Activity list = Robolectric.buildActivity(WeiPlayListActivity.class, started(menu("1030"))).setup().get();
		ListView lv = refreshable(list, R.id.wei_play_list_lv);
		// Waits until adapter position n exists, with the header counted at 0.
		waitUntil(() -> lv.getCount() > n);
		lv.performItemClick(lv, n, n);
		Activity a = Robolectric.buildActivity(SDActivity.class, started(list)).setup().get();
		waitUntil(() -> posts(a).getCount() > 2);
		return a;
	}

	private static ListView refreshable(Activity a, int id) {
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	private static ListView posts(Activity a) {
		return refreshable(a, R.id.wei_play_list);
	}

	private static View row(Activity a, int i) {
		ListView lv = posts(a);
		// A null convertView makes getView build a fresh row for post i, and i + 1 skips the
		// header.
		return lv.getAdapter().getView(i + 1, null, lv);
	}

	private static Object frag(Activity a) {
		// The screen's first fragment is the one that holds the list or the feed.
		return ((FragmentActivity) a).getSupportFragmentManager().getFragments().get(0);
	}

	/** What a pull past the list's end does. */
	private static void pullUp(Activity a) {
		((PullToRefreshBase.OnRefreshListener2<?>) frag(a)).onPullUpToRefresh(null);
	}

	private static String title(Activity a) {
		return text(a.findViewById(R.id.head_view_root), R.id.head_view_title);
	}

	private static void touch(View v, int action) {
		long t = SystemClock.uptimeMillis();
		// Down time and event time are the same, at (1,1) inside the view.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 1, 1, 0));
	}

	private static JsonObject last(JsonArray a) {
		// The newest post is the last element of the stored array.
		return a.get(a.size() - 1).getAsJsonObject();
	}
}
