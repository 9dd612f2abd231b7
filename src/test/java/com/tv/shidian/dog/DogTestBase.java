package com.tv.shidian.dog;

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
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.shidian.tv.daqingtv.R;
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

	/** The API singletons keep the Application of the test that made them: each test starts afresh. */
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

	/** Signs in through the LoginDialog on screen. */
	static void signInThroughDialog(FragmentActivity a, String phone) throws Exception {
		Fragment d = a.getSupportFragmentManager().findFragmentByTag("login_dialog");
		((EditText) d.getView().findViewById(R.id.dialog_login_phone)).setText(phone);
		d.getView().findViewById(R.id.dialog_login_btn).performClick();
		waitUntil(() -> new UserDataUtils(a).isLogin() && !d.isAdded());
	}

	/** Home, a tap on menu code 1031, and the DogActivity it starts. */
	static ActivityController<DogActivity> openDog() throws Exception {
		Activity home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
		GridView[] grid = new GridView[1];
		waitUntil(() -> (grid[0] = (GridView) home.findViewById(R.id.home_page_menu_grid)) != null && position(grid[0]) >= 0);
		click(grid[0], position(grid[0]));
		Intent in = next(home);
		assertEquals(DogActivity.class.getName(), in.getComponent().getClassName());
		return Robolectric.buildActivity(DogActivity.class, in).setup().visible();
	}

	private static int position(GridView g) {
		for (int i = 0; g.getAdapter() != null && i < g.getAdapter().getCount(); i++)
			if ("1031".equals(((MenuItem) g.getAdapter().getItem(i)).getCode())) return i;
		return -1;
	}

	static <T extends Activity> T start(Class<T> cls, Intent in) {
		return Robolectric.buildActivity(cls, in).setup().visible().get();
	}

	/** Starts the intent the activity started last, which must be an SDActivity showing the fragment. */
	static SDActivity startNextScreen(Activity a, Class<?> fragment) throws Exception {
		Intent[] in = new Intent[1];
		waitUntil(() -> (in[0] = next(a)) != null);
		assertEquals(fragment.getName(), in[0].getStringExtra("fragment_class_name"));
		return start(SDActivity.class, in[0]);
	}

	static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	/** The next started activity's class and its "main_url" extra. */
	static void assertOpened(Activity a, Class<?> cls, String url) {
		Intent in = next(a);
		assertEquals(cls.getName(), in.getComponent().getClassName());
		if (url != null) assertEquals(url, in.getStringExtra("main_url"));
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

	static void click(AdapterView<?> l, int position) {
		l.performItemClick(l.getAdapter().getView(position, null, l), position, position);
	}

	static void click(View root, int id) {
		root.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets answers still under way arrive (a screen that asked twice). */
	static void settle() throws InterruptedException {
		for (int i = 0; i < 10; i++) {
			Thread.sleep(30);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Lets the main looper's clock run on. */
	static void later(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** The stand-in's live data of one endpoint (changed in place to move the race on). */
	static JsonObject serverData(String name) throws Exception {
		Method m = StubServer.class.getDeclaredMethod("obj", String.class);
		m.setAccessible(true);
		return (JsonObject) m.invoke(server, name);
	}

	/** Calls a protected or private method of the fragment (the bet screens' getBetnum). */
	static Object call(Object o, Class<?> c, String method) throws Exception {
		Method m = c.getDeclaredMethod(method);
		m.setAccessible(true);
		return m.invoke(o);
	}
}
