// Stand-in for the station backend's shake-for-coins endpoints: prizes handed out, coins uploaded, guesses answered.
package com.tv.shidian.stubserver;

import static com.tv.shidian.stubserver.StubServer.addCoin;
import static com.tv.shidian.stubserver.StubServer.num;
import static com.tv.shidian.stubserver.StubServer.result;
import static com.tv.shidian.stubserver.StubServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class YaoHandlers {

	static void register(StubServer s) {
		s.handlers.put("yaojinbi_news", r -> {
			JsonElement e = s.obj("yaojinbi_news").get(r.s("yaotype"));
			return e == null ? s.obj("yaojinbi_news").get("0") : e;
		});
		s.handlers.put("yaojinbi_ad_check", r -> check(s, r));
		s.handlers.put("yaojinbi_upload_gold", r -> {
			JsonObject p = issued(s, r);
			JsonObject o = new JsonObject();
			o.addProperty("s", p == null ? 0 : 1);
			if (p != null) {
				p.addProperty("claimed", true);
				give(r.user, num(p, "awards"), "摇金币奖励");
				o.add("awards", p.get("awards"));
				o.add("coin", r.user.get("coin"));
			}
			return o;
		});
		s.handlers.put("yaojinbi_upload_guess", r -> {
			JsonObject p = issued(s, r);
			if (p == null) {
				JsonObject o = result("0", "该题已作答或已过期");
				o.addProperty("s", 0);
				return o;
			}
			p.addProperty("claimed", true);
			boolean right = r.s("answerk").trim().equals(str(p, "righto"));
			JsonObject o = right ? result("1", "恭喜你答对了，获得" + num(p, "awards") + "金币") : result("0", "很遗憾，答错了");
			o.addProperty("s", 1);
			if (right) give(r.user, num(p, "awards"), "猜一猜奖励");
			o.addProperty("awards", right ? num(p, "awards") : 0);
			o.add("coin", r.user.get("coin"));
			return o;
		});
	}

	private static void give(JsonObject user, int awards, String what) {
		addCoin(user, awards, what);
		user.addProperty("yjb_total", num(user, "yjb_total") + awards);
	}

	/** The unclaimed prize this user was handed under "seqid", or null. */
	private static JsonObject issued(StubServer s, StubServer.Req r) {
		JsonObject p = state(s, "_issued").getAsJsonObject(r.s("seqid"));
		if (r.user == null || p == null || p.get("claimed").getAsBoolean() || !str(p, "uid").equals(str(r.user, "uid"))) return null;
		return p;
	}

	private static JsonObject state(StubServer s, String key) {
		JsonObject d = s.obj("yaojinbi_ad_check");
		if (!d.has(key)) d.add(key, new JsonObject());
		return d.getAsJsonObject(key);
	}

	/**
	 * A shake: with a right tcode and shakes left, hands out the next prize of the file's list in
	 * turn (s = 1) and keeps it under a new seqid for the upload; otherwise s = 0.
	 */
	private static JsonObject check(StubServer s, StubServer.Req r) throws Exception {
		JsonObject d = s.obj("yaojinbi_ad_check"), shakes = state(s, "_shakes");
		String who = r.user == null ? "" : str(r.user, "uid");
		JsonObject o = new JsonObject();
		o.addProperty("s", 0);
		o.addProperty("result", 0);
		o.addProperty("pcount", r.user == null ? 0 : num(r.user, "coin"));
		o.addProperty("allawards", r.user == null ? 0 : num(r.user, "yjb_total"));
		o.addProperty("tid", r.s("uterm"));
		if (!StubServer.md5(r.s("t")).equalsIgnoreCase(r.s("tcode"))) {
			o.addProperty("newmsg", "校验失败");
			return o;
		}
		int done = num(shakes, who);
		if (done >= num(d, "limit")) {
			o.addProperty("newmsg", "今天的机会已用完，明天再来吧");
			return o;
		}
		shakes.addProperty(who, done + 1);
		JsonArray prizes = d.getAsJsonArray("prizes");
		int turn = num(d, "_turn");
		d.addProperty("_turn", turn + 1);
		JsonObject p = prizes.get(turn % prizes.size()).getAsJsonObject().deepCopy();
		String seqid = String.valueOf(s.nextId());
		JsonObject keep = new JsonObject();
		keep.addProperty("uid", who);
		keep.add("awards", p.get("awards"));
		// The guess's answer stays here; the riddle's is its key number righto.
		keep.addProperty("righto", str(p, p.has("answer") ? "answer" : "righto"));
		p.remove("answer");
		keep.addProperty("claimed", false);
		state(s, "_issued").add(seqid, keep);
		for (String k : p.keySet()) o.add(k, p.get(k));
		o.addProperty("s", 1);
		o.addProperty("result", 1);
		o.addProperty("seqid", seqid);
		o.addProperty("tid", "T" + seqid);
		o.addProperty("yaotype", r.s("yaotype"));
		return o;
	}
}
