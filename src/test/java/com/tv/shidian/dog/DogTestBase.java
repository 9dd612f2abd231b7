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
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.shidian.SDK.pulltorefresh.PullToRefreshListView;
import com.tv.shidian.StubServerTest;
import com.tv.shidian.framework.SDActivity;
import com.tv.shidian.module.dog.DogActivity;
import com.tv.shidian.module.main.HomeActivity;
import com.tv.shidian.module.main.tv2.menu.MenuItem;
import com.tv.shidian.sharedata.UserDataUtils;
import com.tv.shidian.stubserver.StubServer;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;

/** Helpers of the dog tests: the way in from the home menu, sign-in, views, started activities. */
public abstract class DogTestBase extends StubServerTest {
	static final String HOST = "http://127.0.0.1:8765";

	/** The API singletons keep the Application of the test that made them. */
	@Before
	public void resetApis() throws Exception {
		for (String c : new String[] { "DogApi", "DogBetApi", "ShopListApi", "CoinChangeApi" }) {
			Field f = Class.forName("com.tv.shidian.net." + c).getDeclaredField("api");
			f.setAccessible(true);
			f.set(null, null);
		}
	}

	/** A user of stubs/server/data/state/users.json. */
	static void signIn(String uid, String phone, int coin) {
		new UserDataUtils(RuntimeEnvironment.getApplication()).saveUser(uid, phone, "大庆小王", coin, HOST + "/img/avatar.png");
	}

	static void signInThroughDialog(FragmentActivity a, String phone) throws Exception {
		Fragment d = frag(a, "login_dialog");
		((EditText) d.getView().findViewById(dialog_login_phone)).setText(phone);
		d.getView().findViewById(dialog_login_btn).performClick();
		waitUntil(() -> new UserDataUtils(a).isLogin() && !d.isAdded());
	}

	/** Home, a tap on menu code 1031, and the DogActivity it starts. */
	static ActivityController<DogActivity> openDog() throws Exception {
		Activity home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
		GridView[] g = new GridView[1];
		waitUntil(() -> (g[0] = home.findViewById(home_page_menu_grid)) != null && dogMenu(g[0]) >= 0);
		click(g[0], dogMenu(g[0]));
		Intent in = next(home);
		assertEquals(DogActivity.class.getName(), in.getComponent().getClassName());
		return Robolectric.buildActivity(DogActivity.class, in).setup().visible();
	}

	private static int dogMenu(GridView g) {
		for (int i = 0; g.getAdapter() != null && i < g.getAdapter().getCount(); i++)
			if ("1031".equals(((MenuItem) g.getAdapter().getItem(i)).getCode())) return i;
		return -1;
	}

	static <T extends Activity> T start(Class<T> cls, Intent in) {
		return Robolectric.buildActivity(cls, in).setup().visible().get();
	}

	/** The SDActivity the activity started last, showing fragment. */
	static SDActivity startNextScreen(Activity a, Class<?> fragment) throws Exception {
		Intent[] in = new Intent[1];
		waitUntil(() -> (in[0] = next(a)) != null);
		assertEquals(fragment.getName(), in[0].getStringExtra("fragment_class_name"));
		return start(SDActivity.class, in[0]);
	}

	static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	static void assertOpened(Activity a, Class<?> cls, String url) {
		Intent in = next(a);
		assertEquals(cls.getName(), in.getComponent().getClassName());
		assertEquals(url, in.getStringExtra("main_url"));
	}

	@SuppressWarnings("unchecked")
	static <T extends Fragment> T frag(FragmentActivity a, String tag) {
		return (T) a.getSupportFragmentManager().findFragmentByTag(tag);
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static ListView list(View root, int id) {
		return ((PullToRefreshListView) root.findViewById(id)).getRefreshableView();
	}

	private static ListAdapter data(ListView lv) {
		return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
	}

	/** Rows of a pull-to-refresh list, without its header rows. */
	static int rows(ListView lv) {
		return data(lv).getCount();
	}

	static View row(ListView lv, int i) {
		return data(lv).getView(i, null, lv);
	}

	static void click(AdapterView<?> l, int position) {
		l.performItemClick(l.getAdapter().getView(position, null, l), position, position);
	}

	static void click(View root, int id) {
		root.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets answers still under way arrive (screens that ask twice at the start). */
	static void settle() throws InterruptedException {
		for (int i = 0; i < 20; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Runs the main looper's clock on. */
	static void later(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** The stand-in's live data of an endpoint, changed in place to move the race on. */
	static JsonObject serverData(String name) throws Exception {
		Method m = StubServer.class.getDeclaredMethod("obj", String.class);
		m.setAccessible(true);
		return (JsonObject) m.invoke(server, name);
	}
}
