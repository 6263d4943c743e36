// Part of the API stand-in: the home tab's entries (cities, sign-in, search, shop types, recharge, web pages).
package apiserver;

import java.time.LocalDate;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class EntryApi {

	static void register(ApiServer s) {
		s.on("Arears/getHotAreas", r -> ApiServer.ok(s.list("hotAreas")));

		// the daily sign-in: a streak of consecutive days, 1..7, that starts over after the seventh
		s.on("User/getSignDays", r -> {
			JSONObject u = s.user(r);
			if (u == null)
				return ApiServer.notLogin();
			return ApiServer.ok(signData(u));
		});
		s.on("User/isSign", r -> {
			JSONObject u = s.user(r);
			if (u == null)
				return ApiServer.notLogin();
			JSONObject d = signData(u);
			if (d.getIntValue("isSign") == 1)
				return ApiServer.fail(0, "您今天已经签到过了");
			int days = d.getIntValue("continuesDay") % 7 + 1;
			u.put("signDays", String.valueOf(days));
			u.put("signDate", LocalDate.now().toString());
			return ApiServer.reply(200, "签到成功，已连续签到" + days + "天", signData(u));
		});
		// shops whose name, introduction or category holds the word, or that sell goods named by it
		s.on("Search/getSearchGoods", r -> {
			String word = r.get("word") == null ? "" : r.get("word").trim();
			if (word.isEmpty())
				return ApiServer.fail(0, "请输入关键字");
			JSONArray out = new JSONArray();
			for (Object o : ShopApi.shops(s, r, r.get("catid"))) {
				JSONObject b = (JSONObject) o;
				JSONArray goods = new JSONArray();
				for (Object g : b.getJSONArray("goodsInfo"))
					if (((JSONObject) g).getString("goodsName").contains(word))
						goods.add(g);
				boolean shopHit = (b.getString("shopname") + b.getString("shopIntroduce") + b.getString("shopCatName")).contains(word);
				if (!shopHit && goods.isEmpty())
					continue;
				if (!goods.isEmpty())
					b.put("goodsInfo", goods);
				out.add(b);
			}
			return ShopApi.shopPage(s, r, out);
		});

		s.on("Index/getSecondCat", r -> {
			JSONArray out = new JSONArray();
			for (Object o : s.list("shopCats")) {
				JSONObject c = (JSONObject) o;
				if (!c.getString("parentId").equals(r.get("shopCatId")))
					continue;
				JSONObject b = new JSONObject(true);
				b.put("shopCatId", c.getString("shopCatId"));
				b.put("catName", c.getString("catName"));
				b.put("shopNum", String.valueOf(ShopApi.shops(s, r, c.getString("shopCatId")).size()));
				out.add(b);
			}
			return ApiServer.ok(out);
		});
		s.on("Category/getCartShopsList", r -> {
			String cat = r.get("catidTow") == null || r.get("catidTow").isEmpty() ? r.get("catidOne") : r.get("catidTow");
			return ShopApi.shopPage(s, r, ShopApi.shops(s, r, cat));
		});

		// pages shown in web views
		s.on("Index/activityDetail", r -> {
			JSONObject a = s.find("actionProjects", "id", r.get("cateId"));
			if (a == null)
				return page("活动详情", "<p>活动不存在</p>");
			JSONObject shop = s.find("shops", "shopId", r.get("shopId"));
			return page(a.getString("newsTitle"), "<p>" + a.getString("shortDesc") + "</p>"
					+ (shop == null ? "" : "<p>" + shop.getString("shopname") + "</p>"));
		});
		s.on("User/chwt", r -> {
			StringBuilder sb = new StringBuilder("<p>话费、油卡充值下单后请在订单中完成支付，付款后一般十分钟内到账。</p><ul>");
			JSONObject rc = s.db.getJSONObject("recharge");
			for (String k : new String[] { "phonefee", "gasoline_fee" })
				for (Object o : rc.getJSONArray(k))
					sb.append("<li>").append("phonefee".equals(k) ? "话费" : "油卡").append(((JSONObject) o).getString("fee"))
							.append("：").append(((JSONObject) o).getString("price")).append("元</li>");
			return page("常见问题", sb.append("</ul>").toString());
		});

		// recharge: phone fee and fuel card orders (ordertype 4), paid through PayOrderActivity
		s.on("ChongZhi/getPayInfo", r -> {
			JSONObject rc = s.db.getJSONObject("recharge");
			JSONObject phone = new JSONObject(true), gas = new JSONObject(true), data = new JSONObject(true);
			phone.put("phonefee", rc.getJSONArray("phonefee"));
			phone.put("operator", rc.getJSONArray("phoneOperator"));
			gas.put("gasoline_fee", rc.getJSONArray("gasoline_fee"));
			gas.put("operator", rc.getJSONArray("gasolineOperator"));
			data.put("phone", phone);
			data.put("gasoline", gas);
			return ApiServer.ok(data);
		});
		s.on("ChongZhi/appPhoneFeeChargeOrder", r -> rechargeOrder(s, r, "phonefee", "phoneOperator", "话费充值", r.get("mobilephone")));
		s.on("ChongZhi/appGasolineChargeOrder", r -> {
			String card = r.get("gasolineid1");
			if (card == null || !card.matches("\\d{16,19}") || !card.equals(r.get("gasolineid2")))
				return ApiServer.fail(0, "油卡卡号不正确");
			return rechargeOrder(s, r, "gasoline_fee", "gasolineOperator", "油卡充值", card);
		});
	}

	/** The user's sign-in state: continuesDay (today's or yesterday's streak, else 0) and isSign (1 signed today). */
	static JSONObject signData(JSONObject u) {
		String last = u.getString("signDate");
		LocalDate today = LocalDate.now();
		boolean signed = today.toString().equals(last);
		boolean kept = signed || today.minusDays(1).toString().equals(last);
		JSONObject d = new JSONObject(true);
		d.put("continuesDay", kept ? u.getString("signDays") : "0");
		d.put("isSign", signed ? 1 : 0);
		return d;
	}

	static JSONObject rechargeOrder(ApiServer s, ApiServer.Req r, String fees, String operators, String name, String account) {
		JSONObject u = s.user(r);
		if (u == null)
			return ApiServer.notLogin();
		String mobile = r.get("mobilephone");
		if (mobile == null || !mobile.matches("1[3-9]\\d{9}"))
			return ApiServer.fail(0, "手机号码格式不正确");
		JSONObject rc = s.db.getJSONObject("recharge"), fee = null, op = null;
		for (Object o : rc.getJSONArray(fees))
			if (((JSONObject) o).getString("goodsId").equals(r.get("goodsid")))
				fee = (JSONObject) o;
		for (Object o : rc.getJSONArray(operators))
			if (((JSONObject) o).getString("catAttrValueId").equals(r.get("operator")))
				op = (JSONObject) o;
		if (fee == null || op == null)
			return ApiServer.fail(0, "请选择充值面值和运营商");
		JSONObject g = new JSONObject(true);
		g.put("goodsId", fee.getString("goodsId"));
		g.put("goodName", name + fee.getString("fee"));
		g.put("goodImg", "");
		g.put("goodsPV", "0");
		g.put("goodsShopPrice", fee.getString("price"));
		g.put("goodsTradNum", "1");
		g.put("shuxing", op.getString("catAttrValue") + " " + account);
		g.put("starLv", "");
		g.put("shopName", "充值中心");
		JSONArray goods = new JSONArray();
		goods.add(g);
		JSONObject order = OrderApi.newOrder(s, u, "4", goods, fee.getDoubleValue("price"), 0);
		order.put("rechargeAccount", account);
		order.put("rechargeMobile", mobile);
		if (r.get("username") != null)
			order.put("rechargeName", r.get("username"));
		JSONObject result = new JSONObject(true);
		result.put("orderId", order.getString("orderId"));
		result.put("orderTotalPrice", order.getString("orderTotalPrice"));
		JSONObject data = new JSONObject();
		data.put("result", result);
		return ApiServer.ok(data);
	}

	static String page(String title, String body) {
		return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title + "</h3>" + body
				+ "</body></html>";
	}
}
