/*
 * Exercises the news edition home. startHome turns on the TV3 flag in MainOptions, builds an
 * SDActivity, and then builds HomeActivity from the intent that started() yields for it. Every
 * controller goes into opened so that tearDown can stop them and reset the two option singletons.
 * Helpers reach into the home's NewsEditionHomeFragment for its head, tabs and child fragments,
 * and switch the news view pager to reach a page's pull-to-refresh list. They read titles back
 * through that list's wrapped adapter. Answers come from the stub server of StubServerTest.
 * fakeServer swaps it for an HttpServer that returns one fixed encrypted JSON on every path, and
 * restoreServer brings the stub back. Because answers arrive asynchronously, tests poll with
 * waitUntil and call settle before pulling.
 */
package com.tv.shidian.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.shidian.SDK.pulltorefresh.PullToRefreshListView;
import com.tv.shidian.R;
import com.tv.shidian.StubServerTest;
import com.tv.shidian.framework.SDActivity;
import com.tv.shidian.module.main.HomeActivity;
import com.tv.shidian.module.main.tv2.utils.MainOptions;
import com.tv.shidian.module.main.tv3NewsEdition.NewsEditionHomeFragment;
import com.tv.shidian.module.main.tv3NewsEdition.beans.InformationInFo;
import com.tv.shidian.module.main.tv3NewsEdition.fragments.individualcenter.RecommendSettingActivity;
import com.tv.shidian.module.main.tv3NewsEdition.search.NewsSearchFragment;
import com.tv.shidian.module.web.WebNewsActivity;
import com.tv.shidian.net.EncoderUitl;
import com.tv.shidian.sharedata.ShareData;
import com.tv.shidian.utils.newFunctionOptions;
import com.tv.shidian.view.FragmentTabHost;
import com.tv.shidian.view.HeadView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** The news edition home (MainOptions.isShowTV3UI), its news tabs and lists, search and weather. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { NewsEditionTest.RealTabHost.class, NewsEditionTest.RealTabSpec.class })
public class NewsEditionTest extends StubServerTest {
	/** Robolectric's own TabHost shadow keeps the tabs to itself; this one lets the real TabHost (and its tab row) work. */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	// Like RealTabHost, this shadow declares no methods, so it replaces Robolectric's TabSpec
	// shadow and lets the real TabSpec code run.
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	// Every controller a test builds is added here so that tearDown can pause, stop and destroy
	// it, and no activity outlives its test.
	private final List<ActivityController<?>> opened = new ArrayList<>();
	// This is non-null only while fakeServer's server runs, and tearDown stops it if a test ends
	// without restoreServer.
	private HttpServer fake;
	// Holds the last home that startHome built, so a test can pause and resume that activity.
	private ActivityController<HomeActivity> homeCtl;

	@After
	public void tearDown() throws Exception {
		// The calls go pause, stop, destroy, because a resumed activity must pass through pause
		// and stop before it can be destroyed.
		for (ActivityController<?> c : opened) c.pause().stop().destroy();
		// Both options are reached through getInstance(null) and set globally. Resetting them here
		// keeps the TV3 UI and search flags from leaking into later tests.
		MainOptions.getInstance(null).setShowTV3UI(false);
		newFunctionOptions.getInstance(null).setHasNewsSearch(false);
		if (fake != null) fake.stop(0);
		fake = null;
	}

	@Test
	public void homeHasTheNavTabsTheMenuButtonTheFirstStartDialogAndOpensSettingsAndSearch() throws Exception {
		newFunctionOptions.getInstance(null).setHasNewsSearch(true);
		HomeActivity home = startHome();
		FragmentTabHost tabs = (FragmentTabHost) home.findViewById(android.R.id.tabhost);
		// The four tabs must appear in this fixed order. A null drawable would mean the tab's
		// R.id.imageview was never filled.
		assertEquals(4, tabs.getTabWidget().getTabCount());
		assertEquals(List.of("推荐", "资讯", "娱乐", "个人中心"), texts(tabs.getTabWidget()));
		for (int i = 0; i < 4; i++)
			assertNotNull(((ImageView) tabs.getTabWidget().getChildTabViewAt(i).findViewById(R.id.imageview)).getDrawable());

		// the first start asks to register until cancelled
		DialogFragment dialog = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("login_dialog");
		assertNotNull(dialog);
		dialog.getDialog().cancel();
		// Idling the main looper after the cancel lets the dialog's cancel handling run, and that
		// handling is what clears the first-start flag read next.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertFalse(new ShareData(home).getFirst());

		// The sliding menu's first child starts GONE, and the head's left button makes it visible.
		View menu = home.getSlidingMenu().getChildAt(0);
		assertEquals(View.GONE, menu.getVisibility());
		head(home).getButtonLeft().performClick();
		assertEquals(View.VISIBLE, menu.getVisibility());

		// Tab 3 is the personal centre. Its right button opens RecommendSettingActivity with an
		// "nijson" extra whose text must include that menu item.
		tab(home, 3);
		head(home).getButtonRight().performClick();
		Intent settings = shadowOf(home).getNextStartedActivity();
		assertEquals(RecommendSettingActivity.class.getName(), settings.getComponent().getClassName());
		assertTrue(settings.getStringExtra("nijson").contains("摇金币"));

		// On tab 1 the same right button opens search instead: an SDActivity showing
		// NewsSearchFragment. This only happens because setHasNewsSearch(true) ran at the start.
		tab(home, 1);
		head(home).getButtonRight().performClick();
		Intent search = shadowOf(home).getNextStartedActivity();
		assertEquals(SDActivity.class.getName(), search.getComponent().getClassName());
		assertEquals(NewsSearchFragment.class.getName(), search.getStringExtra("fragment_class_name"));

		// a second start shows no dialog
		HomeActivity again = startHome();
		assertNull(again.getSupportFragmentManager().findFragmentByTag("login_dialog"));
	}

	@Test
	public void weatherIsFetchedKeptShownAndOpensItsPage() throws Exception {
		HomeActivity home = startHome();
		TextView climate = (TextView) home.findViewById(R.id.head_view_weather_climate_tv);
		// The weather is fetched after startup, so the test polls until the climate text shows it.
		waitUntil(() -> "晴".equals(climate.getText().toString()));
		View weather = home.findViewById(R.id.head_view_weather);
		assertEquals(View.VISIBLE, weather.getVisibility());
		assertEquals("-5/6", text(home, R.id.head_view_weather_centigrade_tv));
		// The answer is also kept in ShareData, and its page_weather entry is the path that the
		// click below opens under server_host.
		assertTrue(new ShareData(home).getWeatherJsonStr().contains("page_weather"));
		weather.performClick();
		Intent page = shadowOf(home).getNextStartedActivity();
		assertEquals(WebNewsActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(home.getString(R.string.server_host) + "/page_weather", page.getStringExtra("main_url"));
	}

	@Test
	public void newsTabsComeFromTheServerAndEachTabPageListsItsNewsAndATapOpensOne() throws Exception {
		HomeActivity home = startHome();
		tab(home, 1);
		Fragment news = tabFragment(home, "资讯");
		// The tab names come from the server, so the test waits for all four before using any
		// page. The same answer is also kept in ShareData.
		waitUntil(() -> texts(news.getView()).containsAll(List.of("头条", "本地", "民生", "体育")));
		assertTrue(new ShareData(home).getNewsInfromationTypes().contains("体育"));
		PullToRefreshListView top = list(news, 0);
		waitUntil(() -> titles(top).size() == 5);
		assertEquals("大庆油田今年新增探明储量创新高", titles(top).get(0));
		// row() returns the row view on screen, so the click goes through the list's own item
		// handling. The opened page carries nid n01 in its URL and the item's title.
		row(top, 0).performClick();
		Intent page = shadowOf(home).getNextStartedActivity();
		assertEquals(WebNewsActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(home.getString(R.string.server_host) + "/page_news?nid=n01", page.getStringExtra("main_url"));
		assertEquals("大庆油田今年新增探明储量创新高", page.getStringExtra("title"));
		// Page 3 matches the fourth tab name. It must hold exactly its two items, which shows that
		// each page asks for its own category.
		PullToRefreshListView sports = list(news, 3);
		waitUntil(() -> titles(sports).equals(List.of("大庆队获省篮球联赛冠军", "英国格雷伊猎犬大赛落幕")));
	}

	@Test
	public void searchListsTheNewsOfAKeywordReplacesOnANewOnePagesOnAndAnEmptyKeywordOnlyShowsItsToast() throws Exception {
		Activity search = openSearch();
		PullToRefreshListView results = (PullToRefreshListView) search.findViewById(R.id.prlv_recommend);
		EditText keyword = (EditText) search.findViewById(R.id.news_search_et);
		keyword.setText("大庆");
		search.findViewById(R.id.news_search_btn).performClick();
		waitUntil(() -> titles(results).size() == 4);
		// Each of the four results must contain the keyword.
		for (String t : titles(results)) assertTrue(t, t.contains("大庆"));
		// Without this wait, a late answer from the first search could be counted in the next
		// step's list.
		settle();
		keyword.setText("报道");// a new search replaces the list, a pull-up appends
		search.findViewById(R.id.news_search_btn).performClick();
		waitUntil(() -> titles(results).size() == 5);
		settle();
		// A pull-up appends the next page, so 5 rows become 10, and index 5 holds page two's first
		// title.
		pull(results, true);
		waitUntil(() -> titles(results).size() == 10);
		assertEquals("龙凤湿地迎来候鸟迁徙", titles(results).get(5));
		settle();

		keyword.setText("");// asks nothing: the list stays
		search.findViewById(R.id.news_search_btn).performClick();
		// An empty keyword shows the toast right away, and no request is sent.
		assertEquals("请输入搜索内容", toast());
		settle();
		assertEquals(10, titles(results).size());
		pull(results, false);// a pull with none ends at once, and the list takes the next
		keyword.setText("大庆");
		// With the keyword set again, this pull-down runs a fresh search and replaces the ten rows
		// with its four. That shows the empty pull before it left no refresh stuck.
		pull(results, false);
		waitUntil(() -> titles(results).size() == 4);
	}

	@Test
	public void theHeadChangesPerTab() throws Exception {
		// Search is off, so the right button on the news tab must stay hidden.
		newFunctionOptions.getInstance(null).setHasNewsSearch(false);
		HomeActivity home = startHome();
		HeadView head = head(home);
		View weather = home.findViewById(R.id.head_view_weather);
		// Waiting until the weather is shown proves that its GONE on the news tab comes from the
		// tab switch, not from an answer that has not arrived yet.
		waitUntil(() -> weather.getVisibility() == View.VISIBLE);

		tab(home, 1);// news: its title, no menu button, no weather; no search button unless the option is on
		assertEquals("资讯", head.getTitleTextView().getText().toString());
		assertEquals(View.GONE, head.getButtonLeft().getVisibility());
		assertEquals(View.GONE, head.getIconView().getVisibility());
		assertEquals(View.GONE, weather.getVisibility());
		assertEquals(View.GONE, head.getButtonRight().getVisibility());

		tab(home, 2);// amusement: the whole head hidden (the live list brings its own, with no arrow to close the home)
		// Only the home's own head is hidden here; the check below looks inside the tab's fragment
		// for its head.
		assertEquals(View.GONE, home.findViewById(R.id.head_view_root).getVisibility());
		View live = tabFragment(home, "娱乐").getView();
		assertEquals(View.VISIBLE, live.findViewById(R.id.head_view_root).getVisibility());
		assertEquals(View.GONE, live.findViewById(R.id.head_view_btn_left).getVisibility());

		tab(home, 3);// personal centre: the settings button while backend "recommend" is 1 ...
		assertEquals(View.VISIBLE, home.findViewById(R.id.head_view_root).getVisibility());
		assertEquals(View.GONE, tabFragment(home, "个人中心").getView().findViewById(R.id.head_view_root).getVisibility());// one head
		assertEquals(View.VISIBLE, head.getButtonRight().getVisibility());
		tab(home, 0);// recommend: menu button, app name or icon, the kept weather again; no right button
		assertEquals(View.VISIBLE, head.getButtonLeft().getVisibility());
		assertEquals(View.VISIBLE, head.getIconView().getVisibility());
		assertEquals(View.VISIBLE, weather.getVisibility());
		assertEquals(View.GONE, head.getButtonRight().getVisibility());

		// ... and not with "recommend" 0 or a menu whose show_flag is not "1"
		ShareData sd = new ShareData(home);
		String backend = sd.getBackend();
		// Both spacings of the key are replaced, so the edit works whichever way the stored JSON
		// is spaced. The button then reflects the edited backend the next time tab 3 is chosen.
		sd.saveBackend(backend.replace("\"recommend\": 1", "\"recommend\": 0").replace("\"recommend\":1", "\"recommend\":0"));
		tab(home, 3);
		assertEquals(View.GONE, head.getButtonRight().getVisibility());
		// This starts again from the unedited backend, so only show_flag differs. Tab 0 is chosen
		// first so that choosing 3 is a real tab change.
		sd.saveBackend(backend.replace("\"show_flag\":\"1\"", "\"show_flag\":\"0\""));
		tab(home, 0);
		tab(home, 3);
		assertEquals(View.GONE, head.getButtonRight().getVisibility());
	}

	@Test
	public void newsTabsShowTheCacheFirstAndTheNetworkAnswerFromTheNextStart() throws Exception {
		// With the stub server down, the news tab can only show the cached tab list saved next.
		// That list includes a "p" field.
		stopServer();
		ShareData sd = new ShareData(org.robolectric.RuntimeEnvironment.getApplication());
		sd.saveNewsInfromationTypes("{\"title_top\":[{\"tid\":\"1\",\"name\":\"缓存头条\"}],\"p\":\"2\"}");
		HomeActivity home = startHome();
		tab(home, 1);
		Fragment news = tabFragment(home, "资讯");
		// The error toast marks the failed network request, so the cached tabs are checked only
		// after that attempt is over.
		waitUntil(() -> toast() != null && toast().startsWith(home.getString(R.string.get_data_err)));
		assertEquals(List.of("缓存头条"), indicatorTitles(news));

		startServer();
		homeCtl.pause().resume();// a resume asks for the tabs again: the answer is kept, the cached tabs stay
		// Waiting for ShareData to hold "体育" proves the resume's answer was saved, even though the
		// tabs on screen stay the cached ones.
		waitUntil(() -> sd.getNewsInfromationTypes().contains("体育"));
		assertEquals(List.of("缓存头条"), indicatorTitles(tabFragment(home, "资讯")));
		HomeActivity next = startHome();// the next start shows the kept answer
		tab(next, 1);
		assertEquals(List.of("头条", "本地", "民生", "体育"), indicatorTitles(tabFragment(next, "资讯")));
	}

	@Test
	public void aPullUpAppendsTheNextPageAndAPullDownReplacesTheList() throws Exception {
		HomeActivity home = startHome();// the first start: no list kept yet
		PullToRefreshListView top = list(tabFragment(home, "推荐"), 0);
		waitUntil(() -> titles(top).size() == 5);
		settle();// the start's other answers (the tab beside, the news tab's) are kept first
		// Page two has two items, so the count goes from 5 to 7, and its last item is at index 6.
		pull(top, true);
		waitUntil(() -> titles(top).size() == 7);
		assertEquals("大庆石油科技馆推出新展", titles(top).get(6));
		String kept = new ShareData(home).getInformationResponseStr();// only the last page is kept
		assertTrue(kept.contains("n07") && !kept.contains("n01"));
		pull(top, false);
		// The pull-down reloads page one, so the count falls back to 5 instead of growing.
		waitUntil(() -> titles(top).size() == 5);
	}

	@Test
	public void anAnswerWithoutPKeepsNoTabsAndThePullUpAsksTheSamePageAgain() throws Exception {
		// Every path now returns tabs and news with no "p" field. Such an answer must neither
		// become tabs nor be saved.
		fakeServer("{\"title_top\":[{\"tid\":\"1\",\"name\":\"无页\"}],\"news_plate\":[{\"nid\":\"x1\",\"title\":\"无页新闻\",\"comment_num\":\"0\"}]}");
		HomeActivity home = startHome();
		Fragment recommend = tabFragment(home, "推荐");
		// The weather request is answered by the fake server too, so a non-empty weather string
		// shows the fake server has started answering.
		waitUntil(() -> !new ShareData(home).getWeatherJsonStr().isEmpty());
		settle();// the tabs' answers too
		assertEquals(List.of(), indicatorTitles(recommend));
		assertEquals("", new ShareData(home).getNewsInfromationTypes());

		restoreServer();
		HomeActivity next = startHome();
		PullToRefreshListView top = list(tabFragment(next, "推荐"), 0);
		waitUntil(() -> titles(top).size() == 5);
		// From here each pull-up gets one item and no p, so the list grows from 5 to 6.
		fakeServer("{\"news_plate\":[{\"nid\":\"x1\",\"title\":\"无页新闻\",\"comment_num\":\"0\"}]}");
		pull(top, true);
		waitUntil(() -> titles(top).size() == 6);
		restoreServer();
		pull(top, true);// page 2 again, not page 1 or 3
		waitUntil(() -> titles(top).size() == 8);
		// Rows 5 to 7 are the p-less item followed by page two's two items. So the answer without
		// p did not move the page counter.
		assertEquals(List.of("无页新闻", "龙凤湿地迎来候鸟迁徙", "大庆石油科技馆推出新展"), titles(top).subList(5, 8));
	}

	// ------------------------------------------------------------ helpers

	private HomeActivity startHome() throws Exception {
		// The flag is set before the home is built, so HomeActivity lays out the news edition.
		MainOptions.getInstance(null).setShowTV3UI(true);
		ActivityController<SDActivity> start = Robolectric.buildActivity(SDActivity.class).setup();
		opened.add(start);
		// visible() attaches the window so that views are measured and laid out. pull() needs
		// this, because it uses prlv.getHeight().
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, started(start.get())).setup().visible();
		opened.add(home);
		homeCtl = home;
		return home.get();
	}

	private Activity openSearch() throws Exception {
		newFunctionOptions.getInstance(null).setHasNewsSearch(true);
		HomeActivity home = startHome();
		tab(home, 1);
		head(home).getButtonRight().performClick();
		// The next started intent is the search intent checked in the home test. Building an
		// SDActivity from it shows NewsSearchFragment.
		ActivityController<SDActivity> c = Robolectric.buildActivity(SDActivity.class, shadowOf(home).getNextStartedActivity()).setup().visible();
		opened.add(c);
		return c.get();
	}

	/** The list of the news tab page at position i. */
	private static PullToRefreshListView list(Fragment news, int i) throws Exception {
		// A one-element array lets the lambda pass the found fragment out, because a lambda can
		// only capture effectively final locals.
		Fragment[] page = new Fragment[1];
		((ViewPager) news.getView().findViewById(R.id.information_viewpager)).setCurrentItem(i);
		// The tag follows FragmentPagerAdapter's "android:switcher:<pager id>:<position>" form.
		// The wait also covers the page's view, which is created after the fragment.
		waitUntil(() -> (page[0] = news.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.information_viewpager + ":" + i)) != null
				&& page[0].getView() != null);
		return (PullToRefreshListView) page[0].getView().findViewById(R.id.prlv_recommend);
	}

	private static List<String> titles(PullToRefreshListView prlv) {
		// The pull-to-refresh list wraps its adapter in a HeaderViewListAdapter because of its
		// header rows. The wrapped adapter's items are InformationInFo.
		ListAdapter a = ((HeaderViewListAdapter) prlv.getRefreshableView().getAdapter()).getWrappedAdapter();
		List<String> out = new ArrayList<>();
		for (int i = 0; i < a.getCount(); i++) out.add(((InformationInFo) a.getItem(i)).getTitle());
		return out;
	}

	private static View row(PullToRefreshListView prlv, int i) {
		ListView lv = prlv.getRefreshableView();
		later(300);
		// The child index adds the header count and subtracts the first visible position. For
		// example, with one header and the list at the top, i = 0 gives child 1.
		return lv.getChildAt(lv.getHeaderViewsCount() + i - lv.getFirstVisiblePosition());
	}

	private static List<String> indicatorTitles(Fragment news) {
		// The indicator's texts are the tab names, and the list is empty when no tabs were built.
		return texts(news.getView().findViewById(R.id.information_indicator));
	}

	private static NewsEditionHomeFragment newsHome(HomeActivity home) {
		return (NewsEditionHomeFragment) home.getSupportFragmentManager().findFragmentByTag(NewsEditionHomeFragment.class.getName());
	}

	private static HeadView head(HomeActivity home) {
		return newsHome(home).getHeadView();
	}

	private static void tab(HomeActivity home, int i) {
		((FragmentTabHost) home.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(i).performClick();
		// Idling the main looper runs the tab's fragment transaction, so that tabFragment can find
		// the new page afterwards.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	private static Fragment tabFragment(HomeActivity home, String title) {
		// Each tab fragment is tagged with its title text.
		return newsHome(home).getChildFragmentManager().findFragmentByTag(title);
	}

	/** Answers every path with json (DES-wrapped) in place of the stand-in until the test ends. */
	private void fakeServer(String json) throws Exception {
		stopServer();
		fake = HttpServer.create(new InetSocketAddress("127.0.0.1", 8765), 0);
		fake.createContext("/", ex -> {
			// Each reply is encrypted with EncoderUitl.DESencrypt, so the app's decryption turns
			// it back into json.
			byte[] b = EncoderUitl.DESencrypt(json).getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, b.length);
			ex.getResponseBody().write(b);
			// Closing the exchange ends the response, so the client's read returns.
			ex.close();
		});
		fake.start();
	}

	private void restoreServer() throws Exception {
		// This assumes fakeServer ran first, because fake is otherwise null.
		fake.stop(0);
		fake = null;
		startServer();
	}

	/**
	 * Lets answers still on their way arrive (a search's start of refreshing asks once more, as a pull-down) and
	 * the lists end refreshing.
	 */
	private static void settle() throws Exception {
		long end = System.currentTimeMillis() + 1000;
		// Waits one wall-clock second for background answers, then later(300) gives the
		// main-thread work they post time to run.
		waitUntil(() -> System.currentTimeMillis() > end);
		later(300);
	}

	/** A pull past the end of the list (dy < 0) or past its top (dy > 0). */
	private static void pull(PullToRefreshListView prlv, boolean up) {
		ListView lv = prlv.getRefreshableView();
		// Selecting the last or the first row brings that edge into view, so the drag starts a
		// refresh from there.
		lv.setSelection(up ? lv.getCount() - 1 : 0);
		later(300);
		long t = SystemClock.uptimeMillis();
		// The drag runs 5 px inside the edges. For a list 800 px high, an up pull goes from 795 to
		// 5, and a down pull goes from 5 to 795.
		int from = up ? prlv.getHeight() - 5 : 5, to = up ? 5 : prlv.getHeight() - 5;
		// a slow drag (no fling); its first step brings the list's (empty) refresh row into view
		int step = up ? from - 45 : from + 45;
		// Each row holds the action, y, and the offset in ms from t. Offsets of 5000 and 10000 ms
		// make the drag slow enough to yield no fling velocity, and x stays at 50.
		for (int[] a : new int[][] { { MotionEvent.ACTION_DOWN, from, 0 }, { MotionEvent.ACTION_MOVE, step, 5000 }, { MotionEvent.ACTION_MOVE, to, 10000 },
				{ MotionEvent.ACTION_UP, to, 10000 } })
			prlv.dispatchTouchEvent(MotionEvent.obtain(t, t + a[2], a[0], 50, a[1], 0));
	}
}
