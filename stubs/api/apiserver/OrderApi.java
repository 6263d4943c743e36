// Part of the API stand-in: the cart and orders.
package apiserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class OrderApi {

	static void register(ApiServer s) {
		s.on("Cart/getCartNum", r -> {
			JSONObject data = new JSONObject();
			data.put("cartNum", String.valueOf(cartLines(s, r.get("userId")).size()));
			return ApiServer.ok(data);
		});
		s.on("Cart/getCartList", r -> {
			if (s.user(r) == null)
				return ApiServer.notLogin();
			JSONArray lines = cartLines(s, r.get("userId"));
			JSONObject data = new JSONObject(true);
			data.put("cartNum", String.valueOf(lines.size()));
			data.put("cartInfo", cartBeans(s, lines));
			return ApiServer.ok(data);
		});
		s.on("Cart/addCart", r -> {
			JSONObject u = s.user(r);
			if (u == null)
				return ApiServer.notLogin();
			JSONObject g = goods(s, r.get("goodsId"));
			if (g == null)
				return ApiServer.fail(0, "商品不存在");
			if (!"1".equals(g.getString("goodsStatus") == null ? "1" : g.getString("goodsStatus")))
				return ApiServer.fail(0, "商品已下架");
			String attrId = r.get("attrId") == null ? "" : r.get("attrId");
			if (g.getJSONArray("prices") != null && !g.getJSONArray("prices").isEmpty() && price(g, attrId) == g)
				return ApiServer.fail(0, "请选择商品属性");
			int num = Math.max(1, ApiServer.parseInt(r.get("num"), 1));
			String zitidian = "1".equals(r.get("isziti")) && r.get("zitidian") != null ? r.get("zitidian") : "";
			for (Object o : cartLines(s, u.getString("userId"))) {
				JSONObject line = (JSONObject) o;
				if (line.getString("goodsId").equals(g.getString("goodsId")) && line.getString("attrId").equals(attrId)
						&& line.getString("zitidian").equals(zitidian)) {
					line.put("num", String.valueOf(line.getIntValue("num") + num));
					return ApiServer.ok("");
				}
			}
			JSONObject line = new JSONObject(true);
			line.put("cartId", s.nextId("carts", "cartId"));
			line.put("userId", u.getString("userId"));
			line.put("goodsId", g.getString("goodsId"));
			line.put("attrId", attrId);
			line.put("num", String.valueOf(num));
			line.put("zitidian", zitidian);
			// 3: a shop's goods; online goods: 1 picked up, 2 delivered
			line.put("type", g.getString("shopId") != null ? "3" : zitidian.isEmpty() ? "2" : "1");
			s.list("carts").add(line);
			return ApiServer.ok("");
		});
		s.on("User/money", r -> {
			JSONObject u = s.user(r);
			if (u == null)
				return ApiServer.notLogin();
			JSONObject data = new JSONObject();
			data.put("val", u.getString(r.get("field")));
			return ApiServer.ok(data);
		});
		s.on("User/sendphonoverify", r -> {
			if (r.get("phonenum") == null || r.get("phonenum").isEmpty())
				return ApiServer.fail(0, "请先绑定手机号");
			s.newCode(r.get("phonenum"));
			return ApiServer.ok("");
		});
		s.on("User/payverify", r -> s.checkCode(r.get("phonenum"), r.get("verifynum")) ? ApiServer.ok("")
				: ApiServer.fail(0, "验证码错误"));
		s.on("User/gotopaybymoney", r -> {
			JSONObject u = s.user(r);
			JSONObject order = s.find("orders", "orderId", r.get("orderid"));
			if (u == null || order == null || !order.getString("userId").equals(u.getString("userId")))
				return ApiServer.fail(0, "订单不存在");
			if (!"0".equals(order.getString("orderStatus")))
				return ApiServer.fail(0, "订单已支付");
			double total = order.getDoubleValue("orderTotalPrice"), balance = u.getDoubleValue("moneyAccount");
			double coupon = order.getDoubleValue("couponMoney");
			if (total > balance)
				return ApiServer.fail(0, "余额不足");
			if (coupon > u.getDoubleValue("couponBalance"))
				return ApiServer.fail(0, "消费券不足");
			u.put("moneyAccount", ApiServer.money(balance - total));
			order.put("orderStatus", "1");
			order.put("orderPayType", "1");
			order.put("pamentDate", ApiServer.now());
			JSONObject rec = new JSONObject(true);
			rec.put("userId", u.getString("userId"));
			rec.put("payType", "2");
			rec.put("moneyNum", ApiServer.money(total));
			rec.put("moneyPaySN", "P" + order.getString("orderSN"));
			rec.put("relateId", order.getString("orderSN"));
			rec.put("getval", "");
			rec.put("moneyNumOut", ApiServer.money(total));
			rec.put("doTime", ApiServer.now());
			s.list("moneyRecords").add(rec);
			if (coupon > 0) {
				u.put("couponBalance", ApiServer.money(u.getDoubleValue("couponBalance") - coupon));
				JSONObject c = new JSONObject(true);
				c.put("userId", u.getString("userId"));
				c.put("couponType", "3");
				c.put("couponValue", ApiServer.money(coupon));
				c.put("orderId", order.getString("orderSN"));
				c.put("getRewardDate", ApiServer.now());
				s.list("coupons").add(c);
			}
			if ("5".equals(order.getString("ordertype")))
				SpecialApi.onPaid(s, order);
			return ApiServer.ok("");
		});
		s.on("Order/newgetNumsGroupByStatus", r -> {
			String[] titles = { "待付款", "待使用", "待发货", "待收货", "售后/退款" };
			int[] nums = new int[titles.length];
			for (Object o : s.list("orders")) {
				JSONObject order = (JSONObject) o;
				if (!order.getString("userId").equals(r.get("userId")))
					continue;
				String st = order.getString("orderStatus");
				boolean store = "3".equals(order.getString("ordertype"));
				if ("0".equals(st))
					nums[0]++;
				else if ("1".equals(st))
					nums[store ? 1 : 2]++;
				else if ("2".equals(st))
					nums[3]++;
				else if (AFTER_SALE.contains(st))
					nums[4]++;
			}
			JSONArray data = new JSONArray();
			for (int i = 0; i < titles.length; i++) {
				JSONObject t = new JSONObject(true);
				t.put("title", titles[i]);
				t.put("num", String.valueOf(nums[i]));
				data.add(t);
			}
			return ApiServer.ok(data);
		});
	}

	/**
	 * A new unpaid order (status 0) of a user. ordertype: 1 online goods, 3 a shop's (store order),
	 * 4 a recharge, 5 a one-yuan special. goods: OnlineOrderGoodBean entries (goodsId, goodName,
	 * goodImg, goodsPV, goodsShopPrice, goodsTradNum, shuxing, starLv, shopName).
	 */
	static JSONObject newOrder(ApiServer s, JSONObject user, String ordertype, JSONArray goods, double goodsPrice, double postPrice) {
		JSONObject o = new JSONObject(true);
		String id = s.nextId("orders", "orderId");
		o.put("orderId", id);
		o.put("orderSN", "SN" + (System.currentTimeMillis() / 1000) + id);
		o.put("userId", user.getString("userId"));
		o.put("ordertype", ordertype);
		o.put("orderSource", "1");
		o.put("orderStatus", "0");
		o.put("orderPayType", "0");
		o.put("orderGoodsPrice", ApiServer.money(goodsPrice));
		o.put("orderPostPrice", ApiServer.money(postPrice));
		o.put("orderTotalPrice", ApiServer.money(goodsPrice + postPrice));
		int num = 0;
		for (Object g : goods)
			num += ((JSONObject) g).getIntValue("goodsTradNum");
		o.put("orderTotalNum", String.valueOf(num));
		o.put("couponMoney", "0");
		o.put("submitDate", ApiServer.now());
		o.put("pamentDate", "");
		o.put("mobile", user.getString("mobilePhone"));
		o.put("goods", goods);
		s.list("orders").add(o);
		return o;
	}

	/** The order states counted as after-sales (returns and refunds). */
	static final java.util.List<String> AFTER_SALE = java.util.Arrays.asList("4", "5", "6", "7", "8", "10", "11", "13", "14");

	static JSONArray cartLines(ApiServer s, String userId) {
		JSONArray out = new JSONArray();
		for (Object o : s.list("carts"))
			if (((JSONObject) o).getString("userId").equals(userId))
				out.add(o);
		return out;
	}

	/** Cart lines grouped by shop, as CartBean: shopInfo and goodsInfo. */
	static JSONArray cartBeans(ApiServer s, JSONArray lines) {
		java.util.Map<String, JSONObject> byShop = new java.util.LinkedHashMap<String, JSONObject>();
		for (Object o : lines) {
			JSONObject line = (JSONObject) o;
			JSONObject g = goods(s, line.getString("goodsId"));
			String shopId = g.getString("shopId") == null ? "0" : g.getString("shopId");
			JSONObject bean = byShop.get(shopId);
			if (bean == null) {
				bean = new JSONObject(true);
				JSONObject shopInfo = new JSONObject(true);
				JSONObject shop = s.find("shops", "shopId", shopId);
				shopInfo.put("shopId", shopId);
				shopInfo.put("shopName", shop == null ? "商城自营" : shop.getString("shopname"));
				bean.put("shopInfo", shopInfo);
				bean.put("goodsInfo", new JSONArray());
				byShop.put(shopId, bean);
			}
			bean.getJSONArray("goodsInfo").add(lineBean(s, line, g));
		}
		return new JSONArray(new java.util.ArrayList<Object>(byShop.values()));
	}

	/** One cart line as CartShopgoodBean. */
	static JSONObject lineBean(ApiServer s, JSONObject line, JSONObject g) {
		JSONObject b = new JSONObject(true);
		b.put("cartId", line.getString("cartId"));
		b.put("goodsId", line.getString("goodsId"));
		b.put("goodsName", g.getString("goodsName"));
		b.put("short_description", g.getString("short_description"));
		b.put("type", line.getString("type"));
		b.put("tradeNum", line.getString("num"));
		b.put("appImg", g.getString("goodsAppThum") != null ? g.getString("goodsAppThum") : g.getString("goodsImg"));
		JSONObject price = price(g, line.getString("attrId"));
		b.put("goodsPrice", price.getString("shopPrice"));
		b.put("profit", ApiServer.money(ApiServer.parseDouble(price.getString("pv"), 0)));
		b.put("goodsAttr", attrText(g, price));
		JSONObject ziti = null;
		for (Object z : g.getJSONArray("ziti") == null ? new JSONArray() : g.getJSONArray("ziti"))
			if (((JSONObject) z).getString("ziti").equals(line.getString("zitidian")))
				ziti = (JSONObject) z;
		b.put("zitiName", ziti == null ? "" : ziti.getString("zitiName"));
		return b;
	}

	/** Shop goods or online goods by id; online goods have no shopId. */
	static JSONObject goods(ApiServer s, String goodsId) {
		JSONObject g = s.find("shopGoods", "goodsId", goodsId);
		return g != null ? g : s.find("onlineGoods", "goodsId", goodsId);
	}

	/** The price entry of an attribute set (priceId), or the goods' own prices. */
	static JSONObject price(JSONObject g, String priceId) {
		if (g.getJSONArray("prices") != null)
			for (Object o : g.getJSONArray("prices"))
				if (((JSONObject) o).getString("priceId").equals(priceId))
					return (JSONObject) o;
		return g;
	}

	/** The attribute values of a price entry as text, e.g. "原味 500g". */
	static String attrText(JSONObject g, JSONObject price) {
		if (price == g || g.getJSONArray("attrs") == null)
			return "";
		StringBuilder sb = new StringBuilder();
		for (String id : price.getString("attrIds").split(","))
			for (Object a : g.getJSONArray("attrs"))
				for (Object v : ((JSONObject) a).getJSONArray("values"))
					if (((JSONObject) v).getString("catAttrValueId").equals(id))
						sb.append(sb.length() == 0 ? "" : " ").append(((JSONObject) v).getString("catAttrValue"));
		return sb.toString();
	}
}
