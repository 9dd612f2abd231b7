/*
 * Robolectric tests that call the surprise, bao, news edition and micro-broadcast APIs against the
 * stub server and check their parsers on the answers. answer wraps each call: it hands the API a
 * NetProtocolTest.Answer as its response handler, waits until it is done and returns the text, so
 * one call's result can feed the next. Some checks compare answers with the server's JSON data
 * files. The last two tests give the parsers hand-written JSON to pin down their ordering, flag
 * and error rules.
 */
package com.tv.shidian.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.tv.shidian.R;
import com.tv.shidian.StubServerTest;
import com.tv.shidian.framework.BasicFragment;
import com.tv.shidian.module.bao.beans.BaoCommet;
import com.tv.shidian.module.bao.beans.BaoInfo;
import com.tv.shidian.module.main.tv2.menu.MenuItem;
import com.tv.shidian.module.surprise.bean.SurpriseListItem;
import com.tv.shidian.sharedata.ShareData;
import com.tv.shidian.sharedata.UserDataUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.function.Consumer;

/** The surprise, bao, news edition and micro-broadcast calls and their parsers. */
@RunWith(RobolectricTestRunner.class)
public class NetApiTest extends StubServerTest {
	private Context ctx;
	private BasicFragment f;
	private UserDataUtils user;

	@Before
	public void setUp() throws Exception {
		ctx = RuntimeEnvironment.getApplication();
		f = NetProtocolTest.fragment(NetProtocolTest.host());
		// Saves the user that the bao calls below are made as.
		user = new UserDataUtils(ctx);
	}

	/** Makes the call and gives the decrypted answer; a failure fails the test. */
	private static String answer(Consumer<TVHttpResponseHandler> call) throws Exception {
		NetProtocolTest.Answer a = new NetProtocolTest.Answer();
		call.accept(a);
		// waitUntil keeps going until the handler reports done.
		waitUntil(() -> a.done);
		// An error fails the test with its text as the message; String.valueOf also copes when err
		// is null.
		assertNull(String.valueOf(a.err), a.err);
		return a.text;
	}

	private static List<String> ids(JSONArray a, String key) throws JSONException {
		List<String> l = new ArrayList<String>();
		for (int i = 0; i < a.length(); i++) l.add(a.getJSONObject(i).getString(key));
		return l;
	}

	private static List<Object> column(List<HashMap<String, Object>> l, String key) {
		List<Object> out = new ArrayList<Object>();
		// A key an entry lacks adds null, which keeps positions aligned with the list.
		for (HashMap<String, Object> m : l) out.add(m.get(key));
		return out;
	}

	@Test
	public void surpriseListsAndTheEntriesOfAPastOne() throws Exception {
		SurpriseApi api = SurpriseApi.getInstance(ctx);
		// The king list is fetched through getSurList with its URL string resource.
		assertEquals("本月摇金币王：大庆小王", api.parseSurprise(answer(h -> api.getSurList(R.string.url_king_list, f, h))).get(0).getTitle());
		ArrayList<SurpriseListItem> old = api.parseSurprise(answer(h -> api.getOldSurList(f, h)));
		// The id of the second past list selects whose entries are fetched.
		assertEquals("加油卡3张", api.parseSurprise(answer(h -> api.getOldList(f, old.get(1).getId(), h))).get(0).getTitle());
		ArrayList<SurpriseListItem> months = api.parseSurprise(answer(h -> api.getOldKingList(f, h)));
		// Likewise, the second month's id selects that month's champions.
		assertEquals("十月冠军：大庆小王", api.parseSurprise(answer(h -> api.getOldKingMon(f, months.get(1).getId(), h))).get(0).getTitle());
	}

	@Test
	public void baoIndexPagesNewestOrHottestAndListsMyTips() throws Exception {
		BaoApi api = BaoApi.getInstance(ctx);
		user.saveUser("u1001", "13800000001", "大庆小王", 500, "");
		String index = answer(h -> api.getBaoIndex(f, true, "2", "", "", 2, h));
		// City ids come back as numbers, in the answer's order.
		assertEquals(Arrays.asList(1, 2, 3), column(api.paserCityType(index), "id"));
		ArrayList<HashMap<String, Object>> types = new ArrayList<HashMap<String, Object>>();
		// Four types here; the returned 3 is the position of the one marked, which is also the
		// only hot one.
		assertEquals(3, api.paserBaoType(index, types));
		assertEquals(Arrays.asList(false, false, false, true), column(types, "hot"));
		// Newest order gives tips 12 then 11; the hottest call below gives 14, 17, 11.
		assertEquals(Arrays.asList("12", "11"), ids(new JSONObject(index).getJSONArray("n"), "id"));
		String hot = answer(h -> api.getBaoIndex(f, false, "1", "1", "", 0, h));
		assertEquals(Arrays.asList("14", "17", "11"), ids(new JSONObject(hot).getJSONArray("n"), "id"));

		// Three of the user's own tips, with 16 first.
		ArrayList<BaoInfo> mine = api.paserBaoData(answer(h -> api.getMyBao(f, "1", h)));
		assertEquals("16", mine.get(0).getId());
		assertEquals(3, mine.size());
	}

	@Test
	public void baoVotesCommentsAndSearchChangeTheStandInsData() throws Exception {
		BaoApi api = BaoApi.getInstance(ctx);
		user.saveUser("u1002", "13800000002", "萨尔图老李", 0, "");
		// Each vote returns the new total for its kind, here 8 after an up-vote and 2 after a
		// down-vote.
		assertEquals(8, new JSONObject(answer(h -> api.uploadBaoZhanCai(f, "12", true, h))).getInt("zan"));
		assertEquals(2, new JSONObject(answer(h -> api.uploadBaoZhanCai(f, "12", false, h))).getInt("cai"));
		// result "1" marks a comment the server accepted.
		assertEquals("1", new JSONObject(answer(h -> api.uploadComment(f, "13", "天鹅真美", "", "", "", h))).getString("result"));

		String details = answer(h -> api.getBaoDetails(f, "13", "1", h));
		ArrayList<BaoCommet> comments = api.paserBaoComment(details);
		// The new comment comes first, ahead of the one already there, and carries the saved
		// user's uid and name.
		assertEquals(2, comments.size());
		BaoCommet c = comments.get(0);
		assertEquals("天鹅真美", c.getC());
		assertEquals("u1002", c.getUid());
		assertEquals("萨尔图老李", c.getUname());
		// The user's own comments include the one just made on tip 13.
		assertEquals("13", api.paserBaoComment(answer(h -> api.getMyBaoComment(f, "1", h))).get(0).getBid());
		ArrayList<BaoInfo> found = api.paserBaoData(answer(h -> api.getBaoSearch(f, "0", "天鹅", "1", h)));
		assertEquals(1, found.size());
		// Searching finds the same tip with its comment count at 2 after the new comment.
		assertEquals(2, found.get(0).getComment_num());
	}

	@Test
	public void newsIndexListPagesInteractionAndWeiPlayListByTab() throws Exception {
		HomeNewsEditionApi api = HomeNewsEditionApi.getInstance(ctx);
		assertTrue(new JSONObject(answer(h -> api.getNewsIndex(f, h))).has("quickfun"));
		// Titles from the server's data file, to compare with the page the API returns.
		List<String> news = ids(data("get_news_information").getJSONArray("news"), "title");
		JSONObject page = new JSONObject(answer(h -> api.getNewsIndexList(f, "2", h)));
		// Page 2 holds items 5 to 9 of the file, five per page.
		assertEquals(news.subList(5, 10), ids(page.getJSONArray("news_plate"), "title"));
		// p comes back as 3 for a request of page 2.
		assertEquals("3", page.getString("p"));
		assertEquals(data("get_news_interaction").getJSONArray("interaction").toString(),
				new JSONObject(answer(h -> api.getHomeNewsInteraction(f, h))).getJSONArray("interaction").toString());

		List<String> wei = ids(data("wei_play").getJSONArray("news"), "nid");
		JSONObject first = new JSONObject(answer(h -> WeiPlayApi.getInstance(ctx).getWeiPlayList(f, "1", "1", h)));
		// The first page of tab 1 holds the file's first five items.
		assertEquals(wei.subList(0, 5), ids(first.getJSONArray("news_plate"), "nid"));
		// A tab with nothing gives an empty news_plate array rather than no array.
		assertEquals(0, new JSONObject(answer(h -> WeiPlayApi.getInstance(ctx).getWeiPlayList(f, "9", "1", h))).getJSONArray("news_plate").length());
	}

	/** A stand-in data file with {host} filled in as the stand-in does. */
	private static JSONObject data(String name) throws Exception {
		// The path is relative to the directory the tests run in.
		String s = new String(Files.readAllBytes(Paths.get("stubs/server/data", name + ".json")), StandardCharsets.UTF_8);
		// The port is that of the running server, so URLs built here match its answers exactly.
		return new JSONObject(s.replace("{host}", "http://127.0.0.1:" + server.getPort()));
	}

	@Test
	public void baoParsersMarkMyTabAndNeedTheirArrays() throws Exception {
		BaoApi api = BaoApi.getInstance(ctx);
		String type = "[{\"flg\":0,\"id\":1,\"name\":\"a\"},{\"flg\":1,\"id\":2,\"name\":\"b\"},{\"flg\":0,\"id\":3,\"name\":\"c\"}]";
		ArrayList<HashMap<String, Object>> types = new ArrayList<HashMap<String, Object>>();
		// The return is the position of the entry with flg 1, here 1, and that entry is marked hot
		// only when unread is present. Without unread (the next check) it still returns 1 but
		// marks nothing; with no flg 1 entry it returns 0.
		assertEquals(1, api.paserBaoType("{\"unread\":3,\"type\":" + type + "}", types));
		assertEquals(Arrays.asList(false, true, false), column(types, "hot"));
		types.clear();
		assertEquals(1, api.paserBaoType("{\"type\":" + type + "}", types));
		assertEquals(Arrays.asList(false, false, false), column(types, "hot"));
		assertEquals(0, api.paserBaoType("{\"unread\":3,\"type\":[{\"flg\":0,\"id\":1,\"name\":\"a\"}]}", types));

		List<HashMap<String, Object>> cities = api.paserCityType("{\"city\":[{\"id\":2,\"name\":\"x\"},{\"id\":1,\"name\":\"y\"}]}");
		// Cities keep their order from the JSON; they are not sorted by id.
		assertEquals(Arrays.asList(2, 1), column(cities, "id"));
		assertEquals(Arrays.asList("x", "y"), column(cities, "name"));
		// An absent city array, or a city with no id, throws JSONException rather than giving an
		// empty list.
		for (String bad : new String[] { "{}", "{\"city\":[{\"name\":\"x\"}]}" }) {
			try {
				api.paserCityType(bad);
				fail(bad);
			} catch (JSONException expected) {
			}
		}

		assertEquals("hi", api.paserBaoComment("{\"n\":[{\"c\":\"hi\"}]}").get(0).getC());
		// An empty n gives an empty list, while an answer with no n at all throws.
		assertTrue(api.paserBaoData("{\"n\":[]}").isEmpty());
		try {
			api.paserBaoData("{\"p\":\"1\"}");
			fail("no n");
		} catch (JSONException expected) {
		}
	}

	@Test
	public void homeMenusAndLocalDefaultDataFallBackToTheBuiltIn() throws Exception {
		HomeNewsEditionApi api = HomeNewsEditionApi.getInstance(ctx);
		// A funct array is read as the menu list.
		ArrayList<MenuItem> set = api.paserNewsHomeMenus("{\"funct\":[{\"code\":\"1031\",\"name\":\"赛狗\"}]}");
		assertEquals("1031", set.get(0).getCode());
		assertEquals("101", api.paserNewsHomeMenus("{}").get(0).getCode());// none of the user's: the default menus
		// The user's menus are given as a bare array.
		assertEquals("101", api.paserNewsUserHomeMenus("[{\"code\":\"101\",\"name\":\"摇金币\"}]").get(0).getCode());

		String builtIn;
		try (InputStream in = ctx.getResources().openRawResource(R.raw.news_main_info)) {
			builtIn = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		// With nothing saved, the text of the news_main_info raw resource is returned unchanged.
		assertEquals(builtIn, api.getLocalDefaultData());
		ShareData share = new ShareData(ctx);
		share.saveLocalDefaultData("{\"quickfun\":[]}");
		// A saved value whose quickfun list is empty is passed over in favour of the built-in
		// data.
		assertEquals(builtIn, api.getLocalDefaultData());
		String stored = "{\"quickfun\":[{\"code\":\"131\",\"name\":\"手机电视\"}]}";
		share.saveLocalDefaultData(stored);
		// A saved value with at least one menu is returned as saved.
		assertEquals(stored, api.getLocalDefaultData());
	}
}
