// Stand-in for the station backend's news, micro-broadcast, live TV and surprise endpoints.
package com.tv.shidian.stubserver;

import static com.tv.shidian.stubserver.StubServer.any;
import static com.tv.shidian.stubserver.StubServer.num;
import static com.tv.shidian.stubserver.StubServer.page;
import static com.tv.shidian.stubserver.StubServer.result;
import static com.tv.shidian.stubserver.StubServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class NewsHandlers {

	static void register(StubServer s) {
		s.handlers.put("get_news_information", r -> plate(s, "get_news_information", r.s("tid"), null, r.s("p")));
		s.handlers.put("wei_play", r -> plate(s, "wei_play", r.s("tid"), null, r.s("p")));
		s.handlers.put("news_search", r -> {
			JsonObject o = plate(s, "get_news_information", "", r.s("keyword").trim(), r.s("p"));
			o.remove("title_top");
			return o;
		});
		s.handlers.put("get_news_index_list", r -> page(new JsonObject(), s.obj("get_news_information").getAsJsonArray("news"), r.s("p"), 5, "news_plate", "p"));
		s.handlers.put("wei_play_info", r -> feed(s, r));
		s.handlers.put("wei_play_upload", r -> upload(s, r));
		s.handlers.put("live_clicklive", r -> {
			for (JsonElement e : s.data.get("live_list").getAsJsonArray()) {
				JsonObject ch = e.getAsJsonObject();
				if (str(ch, "id").equals(r.s("vid"))) {
					ch.addProperty("readcount", String.valueOf(num(ch, "readcount") + 1));
					JsonObject o = result("1", "");
					o.add("readcount", ch.get("readcount"));
					return o;
				}
			}
			return result("0", "频道不存在");
		});
		// The page of a news item ("nid") of the news or the micro-broadcast list, a live channel's ("id") and the weather's.
		s.pages.put("page_news", q -> find(s.obj("get_news_information").getAsJsonArray("news"), "nid", q.get("nid"),
				find(s.obj("wei_play").getAsJsonArray("news"), "nid", q.get("nid"), null)));
		s.pages.put("page_live", q -> find(s.data.get("live_list").getAsJsonArray(), "id", q.get("id"), null));
		s.pages.put("page_weather", q -> s.obj("weather"));
		// Lists kept per id: the file maps each id to its list.
		for (String name : new String[] { "oldsur_list", "king_suplist" }) {
			s.handlers.put(name, r -> {
				JsonElement l = s.obj(name).get(r.s("id"));
				return l == null ? new JsonArray() : l;
			});
		}
	}

	/** The item of list whose key is v, else or. */
	private static JsonObject find(JsonArray list, String key, String v, JsonObject or) {
		for (JsonElement e : list) {
			if (str(e.getAsJsonObject(), key).equals(v)) return e.getAsJsonObject();
		}
		return or;
	}

	/** title_top plus one page of "news" under "news_plate", kept to tid ("" or "0" = all) and keyword. */
	private static JsonObject plate(StubServer s, String name, String tid, String kw, String p) {
		JsonArray hits = new JsonArray();
		for (JsonElement e : s.obj(name).getAsJsonArray("news")) {
			JsonObject n = e.getAsJsonObject();
			boolean tidOk = any(n, "tid", tid);
			boolean kwOk = kw == null || (!kw.isEmpty() && (str(n, "title") + str(n, "summary")).toLowerCase().contains(kw.toLowerCase()));
			if (tidOk && kwOk) hits.add(n);
		}
		JsonObject o = new JsonObject();
		o.add("title_top", s.obj(name).get("title_top"));
		return page(o, hits, p, 5, "news_plate", "p");
	}

	private static JsonObject feedOf(StubServer s, String nid) {
		JsonObject all = s.obj("wei_play_info");
		if (!all.has(nid)) {
			JsonObject f = new JsonObject();
			f.addProperty("is_publish", "1");
			f.add("posts", new JsonArray());
			all.add(nid, f);
		}
		return all.getAsJsonObject(nid);
	}

	/** A feed: newer posts than fastid, older than lastid (5 at most), or the newest 5; newest first. */
	private static JsonObject feed(StubServer s, StubServer.Req r) {
		String nid = r.s("nid");
		JsonObject f = feedOf(s, nid);
		JsonArray posts = f.getAsJsonArray("posts");
		int fast = num(r.body, "fastid"), last = num(r.body, "lastid");
		JsonArray out = new JsonArray();
		for (int i = posts.size() - 1; i >= 0; i--) {
			int id = num(posts.get(i).getAsJsonObject(), "id");
			boolean take = !r.s("fastid").isEmpty() ? id > fast : !r.s("lastid").isEmpty() ? id < last && out.size() < 5 : out.size() < 5;
			if (take) out.add(posts.get(i));
		}
		JsonObject o = new JsonObject();
		o.addProperty("nid", nid);
		String title = str(f, "title");
		for (JsonElement e : s.obj("wei_play").getAsJsonArray("news")) {
			if (str(e.getAsJsonObject(), "nid").equals(nid)) title = str(e.getAsJsonObject(), "title");
		}
		o.addProperty("title", title);
		o.addProperty("is_publish", r.user == null ? "0" : str(f, "is_publish")); // publishing needs a signed-in user
		o.addProperty("comment_num", String.valueOf(posts.size()));
		JsonObject bar = new JsonObject();
		bar.addProperty("bflag", "0");
		o.add("barrage_arr", f.has("barrage_arr") ? f.get("barrage_arr") : bar);
		o.addProperty("look_flag", f.has("look_arr") ? "1" : "0");
		if (f.has("look_arr")) o.add("look_arr", f.get("look_arr"));
		JsonObject pn = new JsonObject();
		pn.add("news_content", out);
		o.add("publish_news", pn);
		return o;
	}

	/** A post sent to a feed (BaoApi.uploadBao type 1): kept with its files, newest at the end. */
	private static JsonObject upload(StubServer s, StubServer.Req r) {
		String text = r.s("news_content");
		if (text.isEmpty() && r.files.isEmpty()) return result("0", "内容不能为空");
		int id = s.nextId();
		JsonObject post = new JsonObject();
		post.addProperty("id", String.valueOf(id));
		post.addProperty("uimg", r.user == null ? s.host + "/img/avatar.png" : str(r.user, "image"));
		post.addProperty("publish_time", StubServer.now());
		post.addProperty("uname", r.s("username"));
		post.addProperty("news_content", text);
		post.addProperty("location", r.s("location"));
		post.add("news_img", s.keepFiles(r, "wei" + id, post, k -> k.equals("video_img") ? k : "news_" + k));
		for (String k : new String[] { "news_audio", "news_video", "video_img" }) {
			if (!post.has(k)) post.addProperty(k, "");
		}
		feedOf(s, r.s("nid")).getAsJsonArray("posts").add(post);
		return result("1", "发布成功");
	}
}
