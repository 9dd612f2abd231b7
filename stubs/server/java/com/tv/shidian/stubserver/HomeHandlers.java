// Stand-in for the station backend's home endpoints: a top ad's scratch card takes the cards it needs; top-ad taps are kept.
package com.tv.shidian.stubserver;

import static com.tv.shidian.stubserver.StubServer.addCoin;
import static com.tv.shidian.stubserver.StubServer.num;
import static com.tv.shidian.stubserver.StubServer.str;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class HomeHandlers {

	static void register(StubServer s) {
		s.handlers.put("ggk_info", r -> {
			JsonObject o = new JsonObject();
			o.addProperty("alertmsg", ggk(s, r));
			return o;
		});
		// A top-ad tap (HomeApi.focusClickGetCoin): kept with its user, answered with what was kept.
		s.handlers.put("focus_click", r -> {
			JsonObject click = new JsonObject();
			for (String k : new String[] { "fid", "is_coin", "kd" }) click.addProperty(k, r.s(k));
			click.addProperty("uid", str(r.user, "uid"));
			s.obj("focus_click").getAsJsonArray("clicks").add(click);
			JsonObject o = StubServer.result("1", "");
			o.add("click", click);
			return o;
		});
	}

	/**
	 * The scratch card of the flag 5 top ad "aid": "" when it may be scratched (its cards, field 8
	 * of the ad's flag_string, are then taken), else the message to show instead.
	 */
	private static String ggk(StubServer s, StubServer.Req r) {
		if (r.user == null) return "请先登录";
		for (JsonElement e : s.obj("get_news_index").getAsJsonArray("focus")) {
			JsonObject ad = e.getAsJsonObject();
			String[] f = str(ad, "flag_string").split("\\|");
			if (!str(ad, "flag").trim().equals("5") || !f[0].equals(r.s("aid"))) continue;
			int n = f.length > 8 ? StubServer.toInt(f[8]) : 0;
			if (num(r.user, "coin") < n) return "您的集卡不足" + n + "张，暂时不能刮奖";
			if (n > 0) addCoin(r.user, -n, "刮刮卡");
			return "";
		}
		return "该刮刮卡活动已结束";
	}
}
