/*
 * Holds the shared setup and helpers for tests against the local StubServer on port 8765. The
 * server is started per class and restarted before each test so its data is fresh. Before each
 * test the API singletons and the HTTP client's idle connections are reset, and after each test it
 * waits until no request is still running. The helpers drive the main looper with waitUntil, sign
 * in through the dialog or straight into preferences, tap home menu items, collect visible texts
 * and read private fields by reflection.
 */
package com.tv.shidian;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.loopj.android.http.AsyncHttpClient;
import com.tv.shidian.module.main.tv2.menu.MenuItem;
import com.tv.shidian.sharedata.UserDataUtils;
import com.tv.shidian.stubserver.StubServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Base of the tests that talk to the backend stand-in on this machine, and their shared helpers. */
public abstract class StubServerTest {
	/** A menu title of the home data in stubs/server/data. */
	protected static final String HOME_MENU_TEXT = "赛狗";
	/**
	 * Uses the same port that StubServer.start is given; signIn builds the avatar address on it.
	 */
	protected static final String HOST = "http://127.0.0.1:8765";
	protected static StubServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		// Starts a server only when none is running, so a second call does not start another.
		if (server == null) server = StubServer.start(8765, new File("stubs/server/data"));
	}

	@AfterClass
	public static void stopServer() {
		// Cleared after stopping so the next startServer makes a new server.
		if (server != null) server.stop();
		server = null;
	}

	/** Each test: the stand-in's data afresh, and the API singletons (they keep the Application of the test that made them). */
	@Before
	public void fresh() throws Exception {
		// Stopping and starting reloads the data from stubs/server/data, dropping any changes a
		// test made through serverData.
		stopServer();
		startServer();
		// no kept-alive connection to the server of the test before
		apiClient().getHttpClient().getConnectionManager().closeIdleConnections(0, TimeUnit.MILLISECONDS);
		// Each listed class in com.tv.shidian.net is loaded by name, and Class.forName throws,
		// failing the test, if one cannot be found.
		for (String n : "HomeApi GgkApi HomeNewsEditionApi BackendApi BaoApi DogApi DogBetApi ShopListApi CoinChangeApi WeiPlayApi SurpriseApi LiveTVApi DQYaojinbiApi DQGuessWordApi BackendUtil DQBackendUtil"
				.split(" ")) {
			Class<?> c = Class.forName("com.tv.shidian.net." + n);
			for (Field f : c.getDeclaredFields())
				if (f.getType() == c) {
					f.setAccessible(true);
					f.set(null, null);
				}
		}
	}

	/**
	 * After the test's own tearDown: its requests still under way end now, so that their answers go with this
	 * test's looper and none reaches a fragment of it, gone, in the next test (a cancel on stop only lands later).
	 */
	@After
	public void endRequests() throws Exception {
		// getActiveCount counts threads still running a task; the loop waits at most 15 s and does
		// not fail when time runs out.
		ThreadPoolExecutor pool = (ThreadPoolExecutor) apiClient().getThreadPool();
		for (long end = System.currentTimeMillis() + 15000; pool.getActiveCount() > 0 && System.currentTimeMillis() < end;)
			Thread.sleep(10);
	}

	private static AsyncHttpClient apiClient() throws Exception {
		Field client = Class.forName("com.tv.shidian.net.ApiUtil").getDeclaredField("client");
		client.setAccessible(true);
		// Reads ApiUtil's static client field, so the tests check the same client the app sends
		// through.
		return (AsyncHttpClient) client.get(null);
	}

	/** Runs the main looper until the condition holds, for at most 15 s (answers arrive on other threads). */
	protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			// Fails the test after 15 s, for example when the expected text never appears.
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			// idle runs every task posted to the main looper, which delivers replies posted by the
			// HTTP threads; the 20 ms sleep gives those threads time to work.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** Runs the main looper's clock on. */
	protected static void later(long ms) {
		// Advances the looper's clock by ms and runs the tasks due by then; for example,
		// later(5000) lets a post delayed by 5 s fire.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Waits for the activity a starts next. */
	protected static Intent started(Activity a) throws InterruptedException {
		Intent[] in = new Intent[1];
		// getNextStartedActivity also removes the intent from the shadow's queue, so each call
		// sees the next one.
		waitUntil(() -> (in[0] = shadowOf(a).getNextStartedActivity()) != null);
		return in[0];
	}

	protected static <T extends Activity> T start(Class<T> cls, Intent in) {
		return Robolectric.buildActivity(cls, in).setup().visible().get();
	}

	/** Fills in the phone of the login dialog a shows and signs in with it. */
	protected static void signInThroughDialog(FragmentActivity a, String phone) throws InterruptedException {
		Fragment[] d = new Fragment[1];
		// Waits for the dialog under the tag that LoginDialog.show uses.
		waitUntil(() -> (d[0] = a.getSupportFragmentManager().findFragmentByTag("login_dialog")) != null);
		((EditText) d[0].getView().findViewById(R.id.dialog_login_phone)).setText(phone);
		d[0].getView().findViewById(R.id.dialog_login_btn).performClick();
		// Finishes only when a uid is stored and the dialog has left the fragment manager, both of
		// which the success path does before calling the listener.
		waitUntil(() -> new UserDataUtils(a).isLogin() && !d[0].isAdded());
	}

	/** Taps the home menu item of the code once the home shows it. */
	protected static <T extends Activity> T tapMenu(T home, String code) throws InterruptedException {
		GridView[] g = new GridView[1];
		int[] at = { -1 };
		waitUntil(() -> {
			g[0] = home.findViewById(R.id.home_page_menu_grid);
			// Scans again on each round because the grid and its adapter fill in as the home data
			// arrives; if several items share the code, the last one wins.
			for (int i = 0; g[0] != null && g[0].getAdapter() != null && i < g[0].getAdapter().getCount(); i++)
				if (code.equals(((MenuItem) g[0].getAdapter().getItem(i)).getCode())) at[0] = i;
			return at[0] >= 0;
		});
		// performItemClick needs the item's view, which is built here through the adapter with no
		// recycled view.
		g[0].performItemClick(g[0].getAdapter().getView(at[0], null, g[0]), at[0], at[0]);
		return home;
	}

	/** A user of stubs/server/data/state/users.json. */
	protected static void signIn(String uid, String phone, int coin) {
		// Writes the user straight into preferences without the dialog; the uid and phone are
		// expected to be one of the users in users.json.
		new UserDataUtils(RuntimeEnvironment.getApplication()).saveUser(uid, phone, "大庆小王", coin, HOST + "/img/avatar.png");
	}

	protected static int coin() {
		return new UserDataUtils(RuntimeEnvironment.getApplication()).getCoin();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The text of view id in a view or an activity. */
	protected static String text(Object in, int id) {
		View root = in instanceof Activity ? ((Activity) in).getWindow().getDecorView() : (View) in;
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The non-empty texts shown in v. */
	protected static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		// Views that are invisible or gone are left out, together with all their children.
		if (v.getVisibility() != View.VISIBLE) return out;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
		// Texts are collected depth first in child order, so a title comes before the views laid
		// out after it.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
		return out;
	}

	/** A (private) field, through the class chain; more names go on into the value. */
	@SuppressWarnings("unchecked")
	protected static <T> T field(Object o, String... names) throws Exception {
		for (String name : names) {
			Class<?> c = o.getClass();
			while (!List.of(c.getDeclaredFields()).stream().anyMatch(f -> f.getName().equals(name))) c = c.getSuperclass();
			Field f = c.getDeclaredField(name);
			f.setAccessible(true);
			// Each further name is looked up on the value just read; for example, field(x, "a",
			// "b") returns x.a.b.
			o = f.get(o);
		}
		return (T) o;
	}

	/** The stand-in's live data of an endpoint; changes to it change its answers. */
	protected static JsonObject serverData(String name) throws Exception {
		// Returns the server's own object from its data map, so edits to it change the server's
		// next answers until fresh restarts the server.
		return ((Map<String, JsonElement>) field(server, "data")).get(name).getAsJsonObject();
	}
}
