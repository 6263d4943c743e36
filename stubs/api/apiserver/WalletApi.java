// Part of the API stand-in: the wallet (balance, withdrawals, coupons, PV and P points).
package apiserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class WalletApi {

	static void register(ApiServer s) {
		// an account the back office has flagged may not move money
		s.on("User/forceMark", r -> {
			JSONObject u = s.user(r);
			if (u == null)
				return ApiServer.notLogin();
			return "1".equals(u.getString("forceMark")) ? ApiServer.fail(0, "账户状态异常") : ApiServer.ok("");
		});
		s.on("User/changemoneyaccount", r -> ApiServer.ok(records(s, "moneyRecords", r.get("userid"))));
		s.on("User/getbank", r -> ApiServer.ok(s.list("banks")));
		s.on("User/extractverify", r -> s.checkCode(r.get("phone"), r.get("verifynum")) ? ApiServer.ok("")
				: ApiServer.fail(0, "验证码错误"));
		s.on("User/moneyextract", r -> {
			JSONObject u = s.user(r);
			if (u == null)
				return ApiServer.notLogin();
			double num = ApiServer.parseDouble(r.get("moneynum"), 0);
			if (num < 0.01)
				return ApiServer.fail(0, "提现金额有误");
			if (num > u.getDoubleValue("moneyAccount"))
				return ApiServer.fail(0, "余额不足");
			if (s.find("banks", "bankId", r.get("bankName")) == null)
				return ApiServer.fail(0, "请选择开户银行");
			u.put("moneyAccount", ApiServer.money(u.getDoubleValue("moneyAccount") - num));
			moneyRecord(s, u, "1", num, r.get("bankAccount"));
			return ApiServer.ok("");
		});
		s.on("User/couponinfo", r -> ApiServer.ok(records(s, "coupons", r.get("userid"))));
		s.on("User/getnowpvnum", r -> balance(s, r, "pvBalance"));
		s.on("User/getnoep_point", r -> balance(s, r, "pBalance"));
		s.on("User/getPvDecIncInfo", r -> {
			if (s.user(r) == null)
				return ApiServer.notLogin();
			boolean[] next = new boolean[1];
			JSONObject data = new JSONObject(true);
			data.put("benInfo", ApiServer.page(records(s, "pvRecords", r.get("userId")), r.get("page"), r.get("limits"), next));
			JSONObject pageInfo = new JSONObject();
			pageInfo.put("nextPage", next[0]);
			data.put("pageInfo", pageInfo);
			return ApiServer.ok(data);
		});
		// PV still pending: that of the user's paid orders not yet received (one-yuan orders have states of their own)
		s.on("User/getnobalancepv", r -> {
			JSONObject u = s.user(r);
			if (u == null)
				return ApiServer.notLogin();
			double pv = 0;
			for (Object o : s.list("orders")) {
				JSONObject order = (JSONObject) o;
				if (order.getString("userId").equals(u.getString("userId")) && !"5".equals(order.getString("ordertype"))
						&& ("1".equals(order.getString("orderStatus")) || "2".equals(order.getString("orderStatus"))))
					pv += orderPV(order);
			}
			return ApiServer.ok(ApiServer.money(pv));
		});
		// type 1: buy PV with P points; type 2: sell PV for P points
		s.on("User/buypv", r -> {
			JSONObject u = s.user(r);
			if (u == null)
				return ApiServer.notLogin();
			int num = ApiServer.parseInt(r.get("pvnum"), 0);
			double price = ApiServer.parseDouble(r.get("price"), 0), today = s.db.getJSONObject("app").getDoubleValue("pvPrice");
			if (num <= 0)
				return ApiServer.fail(0, "PV数量有误");
			if (price < today * 0.95 - 0.00005 || price > today * 1.1 + 0.00005)
				return ApiServer.fail(0, "超出PV限价");
			boolean buy = "1".equals(r.get("type"));
			double points = num * price;
			if (buy && points > u.getDoubleValue("pBalance"))
				return ApiServer.fail(0, "P点余额不足");
			if (!buy && num > u.getDoubleValue("pvBalance"))
				return ApiServer.fail(0, "PV余额不足");
			u.put("pBalance", ApiServer.money(u.getDoubleValue("pBalance") + (buy ? -points : points)));
			u.put("pvBalance", ApiServer.money(u.getDoubleValue("pvBalance") + (buy ? num : -num)));
			JSONObject e = new JSONObject(true);
			e.put("userId", u.getString("userId"));
			e.put("type", buy ? "1" : "2");
			e.put("sellePvNum", String.valueOf(num));
			e.put("prise", r.get("price"));
			e.put("ppointnum", ApiServer.money(points));
			e.put("entrustTime", ApiServer.now());
			s.list("pvEntrusts").add(e);
			return ApiServer.ok("");
		});
		s.on("User/getp_pointinfo", r -> ApiServer.ok(records(s, "pointRecords", r.get("userid"))));
		s.on("User/getp_pv_info", r -> ApiServer.ok(records(s, "pvEntrusts", r.get("userid"))));
		s.on("User/getMoneyNot", r -> {
			JSONObject data = new JSONObject();
			data.put("artic", s.db.getJSONObject("app").getString("moneyNotice"));
			return ApiServer.ok(data);
		});
		// a P point withdrawal waits for the back office (status 0)
		s.on("User/p_extract_operate", r -> {
			JSONObject u = s.user(r);
			if (u == null)
				return ApiServer.notLogin();
			double num = ApiServer.parseDouble(r.get("P_num"), 0);
			if (num <= 0)
				return ApiServer.fail(0, "提现的P点有误");
			if (num > u.getDoubleValue("pBalance"))
				return ApiServer.fail(0, "P点余额不足");
			u.put("pBalance", ApiServer.money(u.getDoubleValue("pBalance") - num));
			pointRecord(s, u, "5", num).put("status", "0");
			return ApiServer.ok("");
		});
		// P points are bought one for one with money: an order first, then its payment
		s.on("Goods/userBuyPoint", r -> {
			JSONObject u = s.user(r);
			double num = ApiServer.parseDouble(r.get("pPointNum"), 0);
			if (u == null || num <= 0)
				return ApiServer.fail(0, "充值失败");
			return ApiServer.ok(pointOrder(s, u, num));
		});
		s.on("User/moneyByPPoint", r -> {
			JSONObject u = s.user(r);
			JSONObject o = s.find("pointOrders", "payId", r.get("payId"));
			if (u == null || o == null || !o.getString("userId").equals(u.getString("userId")))
				return ApiServer.fail(0, "订单不存在");
			if (o.getBooleanValue("paid"))
				return ApiServer.fail(0, "订单已支付");
			double money = o.getDoubleValue("money");
			if (money > u.getDoubleValue("moneyAccount"))
				return ApiServer.fail(0, "余额不足");
			o.put("paid", true);
			u.put("moneyAccount", ApiServer.money(u.getDoubleValue("moneyAccount") - money));
			u.put("pBalance", ApiServer.money(u.getDoubleValue("pBalance") + money));
			pointRecord(s, u, "6", money);
			moneyRecord(s, u, "6", money, o.getString("payId"));
			return ApiServer.ok("");
		});
		// the order is handed to the Alipay stand-in, which answers unpaid: nothing moves
		s.on("Ali/doalipayPoint", r -> {
			JSONObject u = s.user(r);
			double num = ApiServer.parseDouble(r.get("price"), 0);
			JSONObject o = new JSONObject(true);
			o.put("status", u == null || num <= 0 ? 0 : 1);
			if (u != null && num > 0)
				o.put("info", "out_trade_no=" + pointOrder(s, u, num).getString("payId") + "&total_amount=" + ApiServer.money(num));
			return o;
		});
		s.on("User/toBankCard", r -> s.db.getJSONObject("pages").getString("toBankCard"));
		s.on("User/confirmBook", r -> s.db.getJSONObject("pages").getString("confirmBook"));
	}

	static JSONObject balance(ApiServer s, ApiServer.Req r, String field) {
		JSONObject u = s.user(r);
		if (u == null)
			return ApiServer.notLogin();
		JSONObject data = new JSONObject();
		data.put(field, u.getString(field));
		return ApiServer.ok(data);
	}

	/** A user's entries of a record list, newest first. */
	/** The PV an order brings: goodsPV × number of each of its goods. */
	static double orderPV(JSONObject order) {
		double pv = 0;
		for (Object o : order.getJSONArray("goods"))
			pv += ApiServer.parseDouble(((JSONObject) o).getString("goodsPV"), 0) * ((JSONObject) o).getIntValue("goodsTradNum");
		return pv;
	}

	/** A received order's PV moves to the user's PV balance, with a record in the PV list. */
	static void receivePV(ApiServer s, JSONObject order) {
		JSONObject u = s.find("users", "userId", order.getString("userId"));
		double pv = orderPV(order);
		if (u == null || pv <= 0)
			return;
		u.put("pvBalance", ApiServer.money(u.getDoubleValue("pvBalance") + pv));
		JSONObject rec = new JSONObject(true);
		rec.put("userId", u.getString("userId"));
		rec.put("type", "1");
		rec.put("num", ApiServer.money(pv));
		rec.put("orderSN", order.getString("orderSN"));
		rec.put("doTime", ApiServer.now());
		s.list("pvRecords").add(rec);
	}

	static JSONArray records(ApiServer s, String list, String userId) {
		JSONArray out = new JSONArray();
		for (Object o : s.list(list))
			if (((JSONObject) o).getString("userId").equals(userId))
				out.add(0, o);
		return out;
	}

	static void moneyRecord(ApiServer s, JSONObject u, String payType, double num, String relateId) {
		JSONObject rec = new JSONObject(true);
		rec.put("userId", u.getString("userId"));
		rec.put("payType", payType);
		rec.put("moneyNum", ApiServer.money(num));
		rec.put("moneyPaySN", "M" + System.currentTimeMillis());
		rec.put("relateId", relateId);
		rec.put("getval", "");
		rec.put("moneyNumOut", ApiServer.money(num));
		rec.put("doTime", ApiServer.now());
		s.list("moneyRecords").add(rec);
	}

	static JSONObject pointRecord(ApiServer s, JSONObject u, String payType, double num) {
		JSONObject rec = new JSONObject(true);
		rec.put("userId", u.getString("userId"));
		rec.put("payType", payType);
		rec.put("moneyNumOut", ApiServer.money(num));
		rec.put("doTime", ApiServer.now());
		s.list("pointRecords").add(rec);
		return rec;
	}

	static JSONObject pointOrder(ApiServer s, JSONObject u, double num) {
		JSONObject o = new JSONObject(true);
		String id = s.nextId("pointOrders", "id");
		o.put("id", id);
		o.put("payId", "P" + id);
		o.put("userId", u.getString("userId"));
		o.put("money", ApiServer.money(num));
		s.list("pointOrders").add(o);
		return o;
	}
}
