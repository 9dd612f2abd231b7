/*
 * Robolectric tests, against the stub server, of the live TV channel list reached through home
 * menu code 131 and of the player it opens. openList stores the list activity and its inner
 * ListView in two fields that the position helpers read. Position 0 is the pull-to-refresh header,
 * so the first channel is at position 1. The tests cover row icons and read counts, the count rise
 * that a tap sends, a pull-down reload, and the player's stream, detail page, full-screen switch
 * and back key.
 */
package com.tv.shidian.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.VideoView;

import com.shidian.SDK.pulltorefresh.PullToRefreshListView;
import com.tv.shidian.R;
import com.tv.shidian.StubServerTest;
import com.tv.shidian.module.live.bean.liveListMode;
import com.tv.shidian.module.live.liveListActivity;
import com.tv.shidian.module.live.livePlayActivity;
import com.tv.shidian.module.main.HomeActivity;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

/** The live TV channel list and player, opened from the home menu (code 131). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveTVTest extends StubServerTest {
	/**
	 * Set by openList at the start of each test, then read by tap and row.
	 */
	private Activity listActivity;
	private ListView list;

	@Test
	public void channelListLoadsShowsIconsAndCountsAndATapOpensThePlayerAndRaisesTheCount() throws Exception {
		openList();
		// Position 1 is the first channel, since the header takes position 0.
		liveListMode first = channel(1);
		assertEquals("1", first.getId());
		assertEquals(first.getContent(), text(row(1), R.id.tv_tvname));
		String before = text(row(1), R.id.tv_collect_num);
		assertEquals(first.getReadcount(), before);
		String raised = String.valueOf(Integer.parseInt(before) + 1);
		// Icons arrive after the rows; the wait needs a bitmap in place and the image stretched to
		// FIT_XY.
		waitUntil(() -> icon(1).getScaleType() == ImageView.ScaleType.FIT_XY && icon(1).getDrawable() instanceof BitmapDrawable);

		// A tap opens the player with the tapped channel's model.
		assertEquals("1", played(tap(1)).getId());
		// raised is before + 1 (for example 25 becomes 26); the row shows it once the server takes
		// the click.
		waitUntil(() -> raised.equals(text(row(1), R.id.tv_collect_num)));

		// a pull-down (once the first refresh's header is gone) reloads the list; the stand-in kept the raised count
		later(300);
		// The pull-to-refresh view around the ListView takes the drag.
		View prlv = (View) list.getParent();
		long t = SystemClock.uptimeMillis();
		// Down at y 10, a move to y 400, then up at 400: a 390 px pull down.
		for (int[] a : new int[][] { { MotionEvent.ACTION_DOWN, 10 }, { MotionEvent.ACTION_MOVE, 400 }, { MotionEvent.ACTION_UP, 400 } })
			prlv.dispatchTouchEvent(MotionEvent.obtain(t, t, a[0], 50, a[1], 0));
		// The reload brings new model objects, so the item at position 1 stops being the same
		// object.
		waitUntil(() -> channel(1) != first);
		// The reloaded count is the raised one, so the server kept the click.
		assertEquals(raised, channel(1).getReadcount());
	}

	@Test
	public void theTappedRowNotTheHeaderOffsetOneIsOpenedAndRaisedAndAnEmptyCountIsLeftAlone() throws Exception {
		openList();
		int last = list.getCount() - 1;
		// The last channel's read count is empty.
		assertEquals("", channel(last).getReadcount());
		int confirmed = confirmations();
		// Tapping the last row opens that channel and not the one after it, so the header offset
		// is taken into account.
		assertEquals(channel(last).getId(), played(tap(last)).getId());
		waitUntil(() -> confirmations() == confirmed + 1);// one click at a time: two at once share the HTTP client's context, which may fail one
		// Taken before the next tap, to show that only the tapped channel's count moves.
		String third = channel(3).getReadcount(), second = channel(2).getReadcount();
		assertEquals(channel(2).getId(), played(tap(2)).getId());
		waitUntil(() -> confirmations() == confirmed + 2);
		// An empty count is not turned into a number; it stays empty after its click.
		assertEquals("", channel(last).getReadcount());
		// Channel 2 rises by one, and channel 3 next to it stays as it was.
		assertEquals(String.valueOf(Integer.parseInt(second) + 1), channel(2).getReadcount());
		assertEquals(third, channel(3).getReadcount());
	}

	@Test
	public void playerShowsTheStreamAndDetailAndGoesFullScreenAndBackByOverlayOrDoubleTap() throws Exception {
		openList();
		liveListMode ch = channel(2);
		Activity play = Robolectric.buildActivity(livePlayActivity.class, tap(2)).setup().visible().get();
		VideoView video = play.findViewById(R.id.bv_video);
		View loading = play.findViewById(R.id.pb_loading);
		// The VideoView gets the channel's video path, and the loading bar shows until the video
		// is prepared.
		assertEquals(ch.getVideo(), shadowOf(video).getVideoPath());
		assertEquals(View.VISIBLE, loading.getVisibility());
		// onPrepared is called by hand, and idle then runs what it posted.
		shadowOf(video).getOnPreparedListener().onPrepared(null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.INVISIBLE, loading.getVisibility());
		// The detail web view loads the channel's content URL.
		assertEquals(ch.getContenturl(), shadowOf((WebView) play.findViewById(R.id.wv_detail)).getLastLoadedUrl());
		assertEquals(ch.getContent(), text(play.getWindow().getDecorView(), R.id.tv_name));

		View overlay = play.findViewById(R.id.bv_hv);
		fullScreen(play);
		assertEquals(View.VISIBLE, overlay.getVisibility());
		// The overlay's left head button leaves full screen.
		overlay.findViewById(R.id.head_view_btn_left).performClick();
		assertFullScreen(play, false);

		fullScreen(play);
		// Two quick taps count as a double tap and leave full screen.
		touch(video);
		touch(video);
		assertFullScreen(play, false);
	}

	@Test
	public void backInLandscapeLeavesFullScreenASlowSecondTapDoesNotAndBackInPortraitCloses() throws Exception {
		openList();
		ActivityController<livePlayActivity> c = Robolectric.buildActivity(livePlayActivity.class, tap(1)).setup().visible();
		Activity play = c.get();
		VideoView video = play.findViewById(R.id.bv_video);
		fullScreen(play);
		// One tap shows the bar.
		touch(video);
		Thread.sleep(400); // the tap times are System.currentTimeMillis
		// The looper clock moves the same 400 ms, so its posted work keeps pace with the real
		// pause.
		later(400);
		touch(video);// the bar again, for 3 s
		// Taps 400 ms apart are too slow for a double tap, so full screen stays on.
		assertFullScreen(play, true);
		// In landscape the back key leaves full screen without finishing; a second back in
		// portrait finishes.
		back(play);
		assertFullScreen(play, false);
		assertFalse(play.isFinishing());
		back(play);
		assertTrue(play.isFinishing());
		c.pause().stop().destroy();// the stream and the bar's hide end with the screen
		assertFalse(video.isPlaying());
		// Runs the clock past the 3 s hide after destroy; the test passes only if nothing still
		// posted throws.
		later(3000);
	}

	/** Home, menu 131, then the list activity once the first refresh has filled it. */
	private void openList() throws Exception {
		// The home menu tap gives the intent that the list activity is built from.
		Intent i = started(tapMenu(Robolectric.buildActivity(HomeActivity.class).setup().visible().get(), "131"));
		assertEquals(liveListActivity.class.getName(), i.getComponent().getClassName());
		listActivity = Robolectric.buildActivity(liveListActivity.class, i).setup().visible().get();
		list = ((PullToRefreshListView) listActivity.findViewById(R.id.prlv_live_list)).getRefreshableView();
		// More than one item means the header plus at least one channel.
		waitUntil(() -> list.getCount() > 1 && row(1) != null);
	}

	private liveListMode channel(int position) {
		return (liveListMode) list.getItemAtPosition(position);
	}

	private View row(int position) {
		// Only visible rows have child views, so the position is made relative to the first
		// visible one; a row off screen gives null.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private ImageView icon(int position) {
		return row(position).findViewById(R.id.iv_tvicon);
	}

	private Intent tap(int position) {
		// The position also serves as the row id.
		list.performItemClick(row(position), position, position);
		return shadowOf(listActivity).getNextStartedActivity();
	}

	private static liveListMode played(Intent i) {
		assertEquals(livePlayActivity.class.getName(), i.getComponent().getClassName());
		// The player gets the channel as the Serializable liveModel extra.
		return (liveListMode) i.getSerializableExtra("liveModel");
	}

	/** Clicks the server has confirmed, by the list's log line. */
	private static int confirmations() {
		// Counts every matching line logged so far in the test, so callers compare it with a count
		// taken earlier.
		return (int) ShadowLog.getLogsForTag("info").stream().filter(l -> "统计上传成功".equals(l.msg)).count();
	}

	private static void fullScreen(Activity play) {
		play.findViewById(R.id.ib_isfullscreen).performClick();
		assertFullScreen(play, true);
	}

	private static void assertFullScreen(Activity a, boolean on) {
		// Full screen needs both landscape and the FLAG_FULLSCREEN window flag; off means portrait
		// with the flag cleared.
		assertEquals(on ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
		assertEquals(on, (a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
	}

	private static void touch(View v) {
		// A down and an up at the same time and point make one tap.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
	}

	private static void back(Activity a) {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}
}
