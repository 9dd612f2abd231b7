// Stand-in for the station backend's dog-race endpoints: races, comments, bets, coins, exchange shop, records.
package com.tv.shidian.stubserver;

import static com.tv.shidian.stubserver.StubServer.addCoin;
import static com.tv.shidian.stubserver.StubServer.list;
import static com.tv.shidian.stubserver.StubServer.num;
import static com.tv.shidian.stubserver.StubServer.page;
import static com.tv.shidian.stubserver.StubServer.prepend;
import static com.tv.shidian.stubserver.StubServer.result;
import static com.tv.shidian.stubserver.StubServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class DogHandlers {
	private static final String SALT = "YOUR_SIGN_SALT";

	static void register(StubServer s) {
		s.handlers.put("dog_past_list", r -> page(new JsonObject(), s.obj("dog_past_list").getAsJsonArray("past_list"), r.s("p"), 5, "past_list", "p"));
		s.handlers.put("dog_me_gold_list", r -> mine(r, "consume"));
		s.handlers.put("dog_me_shop_list", r -> mine(r, "product"));
		s.handlers.put("dog_me_game_list", r -> mine(r, "record"));
		s.handlers.put("dog_get_gold", r -> {
			JsonObject o = new JsonObject();
			o.addProperty("coin", r.user == null ? "0" : str(r.user, "coin"));
			return o;
		});
		s.handlers.put("dog_shop_list", r -> page(new JsonObject(), s.obj("dog_shop_list").getAsJsonArray("list"), r.s("p"), 6, "list", "p"));
		s.handlers.put("shop_store_list", r -> {
			JsonArray l = new JsonArray();
			for (JsonElement e : s.obj("dog_shop_list").getAsJsonArray("list")) {
				if (str(e.getAsJsonObject(), "store").equals(r.s("store_id"))) l.add(e);
			}
			return page(new JsonObject(), l, "1", l.size() + 1, "list", "p");
		});
		s.handlers.put("dog_shop_info", r -> {
			JsonObject g = goods(s, r.s("pid"));
			return g == null ? result("0", "商品不存在") : g;
		});
		s.handlers.put("dog_shop_show", r -> {
			JsonObject g = goods(s, r.s("pid"));
			if (g == null) return result("0", "商品不存在");
			JsonObject o = new JsonObject();
			o.add("name", g.get("name"));
			o.add("img_url", g.get("img_url"));
			o.add("url", g.get("web_url"));
			return o;
		});
		s.handlers.put("dog_shop_change", r -> change(s, r));

		s.handlers.put("dog_bet_main", r -> {
			JsonObject o = head(s, r);
			o.add("adpic", s.obj("dog_bet_main").get("adpic"));
			// "page" is the next page to ask for.
			return page(o, s.obj("dog_bet_main").getAsJsonArray("commentlist"), r.s("p"), 5, "commentlist", "page");
		});
		s.handlers.put("dog_bet_comment_list", r -> page(new JsonObject(), s.obj("dog_bet_main").getAsJsonArray("commentlist"), r.s("p"), 5, "commentlist", "page"));
		s.handlers.put("dog_bet_main_restatus", r -> head(s, r));
		s.handlers.put("dog_bet_comment", r -> {
			if (r.user == null) return result("0", "请先登录");
			String c = r.s("c_comment").trim();
			if (c.isEmpty()) return result("0", "评论内容不能为空");
			JsonObject cm = new JsonObject();
			cm.add("image", r.user.get("image"));
			cm.add("name", r.user.get("nickname"));
			cm.addProperty("ctime", StubServer.now());
			cm.addProperty("comment", c);
			prepend(s.obj("dog_bet_main").getAsJsonArray("commentlist"), cm);
			return result("1", "评论成功");
		});
		s.handlers.put("dog_bet", r -> {
			JsonObject info = s.obj("dog_bet").getAsJsonObject(r.s("flag"));
			if (r.user == null) return result("1", "请先登录后再投注");
			if (info == null) return result("1", "暂无此玩法");
			JsonObject o = info.deepCopy();
			o.remove("counts");
			o.addProperty("result", "0");
			o.addProperty("msg", "");
			o.addProperty("coin_num", str(r.user, "coin"));
			JsonArray rows = states(info);
			o.add("num_state", r.s("flag").compareTo("3") < 0 ? rows.get(0) : rows);
			return o;
		});
		s.handlers.put("dog_dobet", r -> bet(s, r));
	}

	private static JsonObject mine(StubServer.Req r, String key) {
		return page(new JsonObject(), r.user == null ? new JsonArray() : list(r.user, key), r.s("p"), 5, key, "p");
	}

	private static JsonObject goods(StubServer s, String pid) {
		for (JsonElement e : s.obj("dog_shop_list").getAsJsonArray("list")) {
			JsonObject g = e.getAsJsonObject();
			if (num(g, "type") == 2 && str(g, "pid").equals(pid)) return g;
		}
		return null;
	}

	/** The exchange: sign as DogApi.getShopChange makes it, then stock and coins. */
	private static JsonElement change(StubServer s, StubServer.Req r) throws Exception {
		if (r.user == null) return result("1", "请先登录");
		String pid = r.s("pid"), cnum = r.s("cnum");
		String sign = StubServer.md5("uid=" + r.s("uid") + "pid=" + pid + "cnum=" + cnum + "ac=" + SALT);
		if (!sign.equalsIgnoreCase(r.s("sign"))) return result("2", "签名错误");
		JsonObject g = goods(s, pid);
		if (g == null) return result("3", "商品不存在");
		int n = num(r.body, "cnum"), left = num(g, "lastnum"), cost = num(g, "coin") * n;
		if (n < 1) return result("4", "兑换数量不正确");
		if (n > left) return result("5", "库存不足");
		if (num(r.user, "coin") < cost) return result("6", "金兔子不足");
		g.addProperty("lastnum", String.valueOf(left - n));
		addCoin(r.user, -cost, "兑换" + str(g, "name") + "×" + n);
		JsonObject rec = new JsonObject();
		rec.add("pid", g.get("pid"));
		rec.addProperty("buyuuid", "DH" + s.nextId());
		rec.addProperty("change", StubServer.now());
		rec.addProperty("consume", "未使用");
		rec.add("imageurl", g.get("img_url"));
		rec.addProperty("name", str(g, "name") + "×" + n);
		rec.addProperty("flag", "0");
		prepend(list(r.user, "product"), rec);
		JsonObject o = result("0", "兑换成功");
		o.addProperty("count", String.valueOf(left - n));
		o.addProperty("coin", str(r.user, "coin"));
		return o;
	}

	private static JsonObject head(StubServer s, StubServer.Req r) {
		JsonObject m = s.obj("dog_bet_main"), o = new JsonObject();
		for (String k : new String[] { "termnum_id", "termno", "termno_msg_group", "betstatus", "betmsg", "adflag", "adliveurlandroid" }) {
			o.add(k, m.get(k));
		}
		o.addProperty("betjoinnum", "已有<jsondata>{\"v\":\"" + num(m, "joinnum") + "\",\"c\":\"#e56866\"}</jsondata>人参与");
		o.addProperty("mybetcoin", r.user == null ? "0" : String.valueOf(num(r.user, "mybetcoin")));
		return o;
	}

	/** Rows of {num, state}: each number's share of the notes bet on its row. */
	private static JsonArray states(JsonObject info) {
		JsonArray rows = new JsonArray();
		for (JsonElement row : info.getAsJsonArray("counts")) {
			int total = 0;
			for (JsonElement c : row.getAsJsonArray()) total += num(c.getAsJsonObject(), "count");
			JsonArray out = new JsonArray();
			for (JsonElement c : row.getAsJsonArray()) {
				JsonObject st = new JsonObject();
				st.add("num", c.getAsJsonObject().get("num"));
				st.addProperty("state", (total == 0 ? 0 : num(c.getAsJsonObject(), "count") * 100 / total) + "%");
				out.add(st);
			}
			rows.add(out);
		}
		return rows;
	}

	private static JsonObject cell(JsonArray row, String n) {
		for (JsonElement c : row) {
			if (str(c.getAsJsonObject(), "num").equals(n)) return c.getAsJsonObject();
		}
		return null;
	}

	/** A bet: flag 1 one number, flag 2 two, flags 3/4 one number per row; costs noete_num x betcount. */
	private static JsonElement bet(StubServer s, StubServer.Req r) {
		if (r.user == null) return result("1", "请先登录");
		String flag = r.s("flag");
		JsonObject info = s.obj("dog_bet").getAsJsonObject(flag);
		if (info == null) return result("1", "暂无此玩法");
		JsonArray rows = info.getAsJsonArray("counts");
		String[] parts = r.s("betnum").split(",");
		boolean multiRow = flag.compareTo("3") >= 0;
		boolean ok = multiRow ? parts.length == rows.size() : parts.length == (flag.equals("1") ? 1 : 2);
		JsonObject[] cells = new JsonObject[parts.length];
		for (int i = 0; ok && i < parts.length; i++) {
			cells[i] = cell(rows.get(multiRow ? i : 0).getAsJsonArray(), parts[i].trim());
			ok = cells[i] != null;
		}
		if (!ok) return result("1", "请按规则投注");
		int times = num(r.body, "betcount");
		if (times < 1 || times > num(info, "max_note")) return result("1", "每场比赛最多允许投注" + num(info, "max_note") + "注");
		int cost = num(info, "noete_num") * times;
		if (num(r.user, "coin") < cost) {
			JsonObject o = result("113", "");
			o.addProperty("coin_num", str(r.user, "coin"));
			return o;
		}
		for (JsonObject c : cells) c.addProperty("count", num(c, "count") + times);
		JsonObject m = s.obj("dog_bet_main");
		m.addProperty("joinnum", num(m, "joinnum") + 1);
		r.user.addProperty("mybetcoin", num(r.user, "mybetcoin") + cost);
		addCoin(r.user, -cost, "赛狗投注 第" + str(m, "termno") + "期 " + str(info, "title"));
		JsonObject rec = new JsonObject();
		rec.addProperty("screenings", "第" + str(m, "termno") + "期");
		rec.addProperty("beting_record", str(info, "title") + "：<jsondata>{\"v\":\"" + r.s("betnum") + "\",\"c\":\"#e56866\"}</jsondata> ×" + times);
		rec.addProperty("com_results", "未开奖");
		rec.addProperty("winning", "--");
		rec.addProperty("is_winning", "0");
		prepend(list(r.user, "record"), rec);
		JsonObject o = result("0", "投注成功");
		o.addProperty("coin_num", str(r.user, "coin"));
		o.add("num_state", states(info));
		return o;
	}
}
