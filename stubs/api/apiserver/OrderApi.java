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
