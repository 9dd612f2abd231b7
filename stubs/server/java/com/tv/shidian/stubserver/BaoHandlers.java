// Stand-in for the station backend's news-tip ("bao") endpoints: posts, votes, comments, uploads, search.
package com.tv.shidian.stubserver;

import static com.tv.shidian.stubserver.StubServer.any;
import static com.tv.shidian.stubserver.StubServer.num;
import static com.tv.shidian.stubserver.StubServer.page;
import static com.tv.shidian.stubserver.StubServer.result;
import static com.tv.shidian.stubserver.StubServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

class BaoHandlers {

	static void register(StubServer s) {
		s.handlers.put("bao_index", r -> {
			JsonObject b = s.obj("bao_index"), o = new JsonObject();
			o.add("city", b.get("city"));
			o.add("type", b.get("type"));
			o.addProperty("unread", unread(s, r.user));
			String t = r.s("t"), c = r.s("c");
			JsonArray l = posts(s, p -> any(p, "type_id", t) && any(p, "city_id", c), r.s("nh").equals("1"));
			return page(o, l, r.s("p"), 5, "n", "p");
		});
		s.handlers.put("bao_zan_cai", r -> {
			JsonObject p = post(s, r.s("id"));
			if (p == null) return result("0", "内容不存在");
			String k = r.s("pt").equals("1") ? "zan" : "cai";
			p.addProperty(k, num(p, k) + 1);
			JsonObject o = result("1", "");
			o.add("zan", p.get("zan"));
			o.add("cai", p.get("cai"));
			return o;
		});
		s.handlers.put("bao_my", r -> {
			if (r.user == null) return result("0", "请先登录");
			for (JsonElement e : comments(s)) {
				r.user.addProperty("bao_seen", Math.max(num(r.user, "bao_seen"), num(e.getAsJsonObject(), "id")));
			}
			String uid = str(r.user, "uid");
			return page(new JsonObject(), posts(s, p -> str(p, "uid").equals(uid), false), r.s("p"), 5, "n", "p");
		});
		s.handlers.put("bao_my_comment", r -> {
			if (r.user == null) return result("0", "请先登录");
			String uid = str(r.user, "uid");
			return page(new JsonObject(), newest(comments(s), c -> str(c, "uid").equals(uid)), r.s("p"), 5, "n", "p");
		});
		s.handlers.put("bao_upload", r -> upload(s, r));
		s.handlers.put("bao_details", r -> {
			JsonObject p = post(s, r.s("id"));
			if (p == null) return result("0", "内容不存在");
			JsonObject o = p.deepCopy();
			o.addProperty("result", "1");
			return page(o, newest(comments(s), c -> str(c, "bid").equals(r.s("id"))), r.s("pa"), 5, "n", "p");
		});
		s.handlers.put("bao_commnet", r -> {
			JsonObject p = post(s, r.s("id"));
			if (p == null) return result("0", "内容不存在");
			if (r.s("c").trim().isEmpty()) return result("0", "评论内容不能为空");
			JsonObject c = new JsonObject();
			c.addProperty("id", String.valueOf(s.nextId()));
			c.addProperty("bid", r.s("id"));
			c.addProperty("uid", r.user == null ? "" : str(r.user, "uid"));
			for (String k : new String[] { "uname", "uimg", "c", "pid", "r_uid", "r_name" }) {
				c.addProperty(k, r.s(k));
			}
			c.addProperty("ctime", StubServer.now());
			comments(s).add(c);
			p.addProperty("comment_num", num(p, "comment_num") + 1);
			return result("1", "评论成功");
		});
		s.handlers.put("bao_search", r -> {
			String kw = r.s("kw").trim().toLowerCase(), t = r.s("type");
			return page(new JsonObject(), posts(s, p -> !kw.isEmpty() && str(p, "msg").toLowerCase().contains(kw) && any(p, "type_id", t), false), r.s("p"), 5, "n", "p");
		});
	}

	private static JsonArray comments(StubServer s) {
		return s.obj("bao_index").getAsJsonArray("comments");
	}

	private static JsonObject post(StubServer s, String id) {
		for (JsonElement e : s.obj("bao_index").getAsJsonArray("posts")) {
			if (str(e.getAsJsonObject(), "id").equals(id)) return e.getAsJsonObject();
		}
		return null;
	}

	/** Posts that pass, newest first, or by most zan when hot. */
	private static JsonArray posts(StubServer s, Predicate<JsonObject> keep, boolean hot) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonElement e : s.obj("bao_index").getAsJsonArray("posts")) {
			if (keep.test(e.getAsJsonObject())) l.add(e.getAsJsonObject());
		}
		l.sort(Comparator.comparingInt((JsonObject p) -> num(p, hot ? "zan" : "id")).reversed());
		JsonArray a = new JsonArray();
		l.forEach(a::add);
		return a;
	}

	private static JsonArray newest(JsonArray all, Predicate<JsonObject> keep) {
		JsonArray a = new JsonArray();
		for (int i = all.size() - 1; i >= 0; i--) {
			if (keep.test(all.get(i).getAsJsonObject())) a.add(all.get(i));
		}
		return a;
	}

	/** Comments by others on the user's posts that came after the user last opened "my posts". */
	private static int unread(StubServer s, JsonObject user) {
		if (user == null) return 0;
		int n = 0;
		for (JsonElement e : comments(s)) {
			JsonObject c = e.getAsJsonObject(), p = post(s, str(c, "bid"));
			if (p != null && str(p, "uid").equals(str(user, "uid")) && !str(c, "uid").equals(str(user, "uid"))
					&& num(c, "id") > num(user, "bao_seen")) n++;
		}
		return n;
	}

	/** A news tip (BaoApi.uploadBao type 0): kept with its files. */
	private static JsonObject upload(StubServer s, StubServer.Req r) {
		if (r.s("msg").isEmpty() && r.files.isEmpty()) return result("0", "内容不能为空");
		int id = s.nextId();
		JsonObject p = new JsonObject();
		p.addProperty("id", String.valueOf(id));
		p.addProperty("uid", r.user == null ? "" : str(r.user, "uid"));
		p.addProperty("uname", r.s("username"));
		p.addProperty("uimg", r.user == null ? s.host + "/img/avatar.png" : str(r.user, "image"));
		p.addProperty("phone", r.s("phone"));
		p.addProperty("type_id", r.s("type_id"));
		p.addProperty("city_id", r.s("area_id"));
		p.addProperty("msg", r.s("msg"));
		p.addProperty("location", r.s("location"));
		p.addProperty("ctime", StubServer.now());
		for (String k : new String[] { "audio", "video", "video_img" }) p.addProperty(k, "");
		p.add("imgs", s.keepFiles(r, "bao" + id, p, k -> k));
		p.addProperty("zan", 0);
		p.addProperty("cai", 0);
		p.addProperty("comment_num", 0);
		s.obj("bao_index").getAsJsonArray("posts").add(p);
		return result("1", "上传成功");
	}
}
