/*
 * Shared helpers for the dog race tests, built on StubServerTest's server and waiting helpers.
 * Navigation reads the intent an activity started and then starts its target explicitly, since
 * Robolectric records started activities instead of launching them. next() consumes that record,
 * so each started intent can be read only once. The view helpers reach the data adapters behind
 * pull-to-refresh lists, and clicks drain the main looper so posted work has run before a test
 * asserts.
 */
package com.tv.shidian.dog;

import static com.shidian.tv.daqingtv.R.id.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.shidian.SDK.pulltorefresh.PullToRefreshListView;
import com.tv.shidian.StubServerTest;
import com.tv.shidian.framework.SDActivity;
import com.tv.shidian.module.dog.DogActivity;
import com.tv.shidian.module.main.HomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Helpers of the dog tests: the way in from the home menu, views, started activities. */
public abstract class DogTestBase extends StubServerTest {
	/** Home, a tap on menu code 1031, and the DogActivity it starts. */
	static ActivityController<DogActivity> openDog() throws Exception {
		Intent in = started(tapMenu(Robolectric.buildActivity(HomeActivity.class).setup().visible().get(), "1031"));
		// Fails at once if the menu tap started anything other than DogActivity.
		assertEquals(DogActivity.class.getName(), in.getComponent().getClassName());
		return Robolectric.buildActivity(DogActivity.class, in).setup().visible();
	}

	/** The SDActivity the activity started last, showing fragment. */
	static SDActivity startNextScreen(Activity a, Class<?> fragment) throws Exception {
		Intent in = started(a);
		// Every screen built on SDActivity names its fragment in this extra.
		assertEquals(fragment.getName(), in.getStringExtra("fragment_class_name"));
		return start(SDActivity.class, in);
	}

	static Intent next(Activity a) {
		// Robolectric removes the intent it returns and gives null when nothing was started.
		return shadowOf(a).getNextStartedActivity();
	}

	static void assertOpened(Activity a, Class<?> cls, String url) {
		Intent in = next(a);
		assertEquals(cls.getName(), in.getComponent().getClassName());
		// Web screens receive their address in the main_url extra.
		assertEquals(url, in.getStringExtra("main_url"));
	}

	@SuppressWarnings("unchecked")
	static <T extends Fragment> T frag(FragmentActivity a, String tag) {
		// Gives null when no fragment has the tag; a wrong type fails only where the caller uses
		// the result.
		return (T) a.getSupportFragmentManager().findFragmentByTag(tag);
	}

	static ListView list(View root, int id) {
		return ((PullToRefreshListView) root.findViewById(id)).getRefreshableView();
	}

	private static ListAdapter data(ListView lv) {
		// The pull-to-refresh list wraps its adapter to add header rows; unwrapping it leaves only
		// the data rows.
		return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
	}

	/** Rows of a pull-to-refresh list, without its header rows. */
	static int rows(ListView lv) {
		return data(lv).getCount();
	}

	static View row(ListView lv, int i) {
		// Each call builds a fresh view with nothing to reuse, so changes to it never reach the
		// screen.
		return data(lv).getView(i, null, lv);
	}

	static void click(AdapterView<?> l, int position) {
		// The position doubles as the row id.
		l.performItemClick(l.getAdapter().getView(position, null, l), position, position);
	}

	static void click(View root, int id) {
		root.findViewById(id).performClick();
		// Runs what the click posted to the main thread, so dialogs and started intents exist when
		// the next line looks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets answers still under way arrive (screens that ask twice at the start). */
	static void settle() throws InterruptedException {
		// About one second of real time in total, with the looper drained after each 50 ms step.
		for (int i = 0; i < 20; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
