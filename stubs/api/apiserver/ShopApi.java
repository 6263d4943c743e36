// Part of the API stand-in: shops (categories, shops around a point, shop pages, search).
package apiserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class ShopApi {

	static void register(ApiServer s) {
		s.on("Shop/getShopCatFirstList", r -> {
			String parent = r.get("shopCatId") == null ? "0" : r.get("shopCatId");
			JSONArray out = new JSONArray();
			for (Object o : s.list("shopCats")) {
				JSONObject c = (JSONObject) o;
				if (!parent.equals(c.getString("parentId")))
					continue;
				JSONObject b = new JSONObject(true);
				b.put("shopCatId", c.getString("shopCatId"));
				b.put("catName", c.getString("catName"));
				b.put("shopsNum", String.valueOf(shops(s, r, c.getString("shopCatId")).size()));
				out.add(b);
			}
			return ApiServer.ok(out);
		});
		s.on("Shop/edgeShop", r -> shopPage(s, r, shops(s, r, r.get("catid"))));
	}

	/** The shops in the request's area (a city or a district), of a category when given, within its distance, sorted as asked. */
	static JSONArray shops(ApiServer s, ApiServer.Req r, String catId) {
		double lat = ApiServer.parseDouble(r.get("latitude"), 0), lng = ApiServer.parseDouble(r.get("longitude"), 0);
		double km = ApiServer.parseDouble(r.get("distance"), 0);
		String area = r.get("areaId");
		JSONArray out = new JSONArray();
		for (Object o : s.list("shops")) {
			JSONObject shop = (JSONObject) o;
			if (area != null && !area.isEmpty() && !area.equals(shop.getString("areaId")) && !area.equals(shop.getString("cityId")))
				continue;
			if (catId != null && !catId.isEmpty() && !catId.equals(shop.getString("catId")) && !catId.equals(shop.getString("subCatId")))
				continue;
			JSONObject b = shopBean(s, shop);
			double d = distance(lat, lng, shop);
			if (km > 0 && d > km * 1000)
				continue;
			b.put("distance", d);
			out.add(b);
		}
		String sort = r.get("sort") == null ? "" : r.get("sort");
		out.sort((x, y) -> {
			JSONObject a = (JSONObject) x, b = (JSONObject) y;
			switch (sort) {
			case "1":
				return Integer.compare(b.getIntValue("saleCount"), a.getIntValue("saleCount"));
			case "3":
				return Double.compare(a.getDoubleValue("distance"), b.getDoubleValue("distance"));
			default:
				return Double.compare(b.getDoubleValue("point"), a.getDoubleValue("point"));
			}
		});
		return out;
	}

	/** A page of shops in the app's list shape: data.shopInfo and data.pageInfo.nextPage. */
	static JSONObject shopPage(ApiServer s, ApiServer.Req r, JSONArray shops) {
		boolean[] next = new boolean[1];
		JSONObject data = new JSONObject(true);
		data.put("shopInfo", ApiServer.page(shops, r.get("page"), r.get("limits"), next));
		JSONObject pageInfo = new JSONObject();
		pageInfo.put("nextPage", next[0]);
		data.put("pageInfo", pageInfo);
		return ApiServer.ok(data);
	}

	/** Metres from a point to a shop (a great circle); 0 when the point is unknown. */
	static double distance(double lat, double lng, JSONObject shop) {
		if (lat == 0 && lng == 0)
			return 0;
		double la1 = Math.toRadians(lat), la2 = Math.toRadians(shop.getDoubleValue("latitude"));
		double dLa = la2 - la1, dLo = Math.toRadians(shop.getDoubleValue("longitude") - lng);
		double h = Math.sin(dLa / 2) * Math.sin(dLa / 2) + Math.cos(la1) * Math.cos(la2) * Math.sin(dLo / 2) * Math.sin(dLo / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
	}

	/** A shop as the lists show it (ShopBean), with its first goods. */
	static JSONObject shopBean(ApiServer s, JSONObject shop) {
		JSONObject b = new JSONObject(true);
		for (String k : new String[] { "shopId", "shopname", "shoplogo", "latitude", "longitude", "point", "saleCount",
				"companyaddress", "phone", "oneGetPv", "getGoodsUpPoint", "commontLimitCount", "shopStartTime", "shopEndTime",
				"shopCapitaConsumption", "shopIntroduce" })
			b.put(k, shop.getString(k));
		JSONObject cat = s.find("shopCats", "shopCatId", shop.getString("subCatId"));
		b.put("shopCatName", cat == null ? "" : cat.getString("catName"));
		b.put("catName", b.getString("shopCatName"));
		JSONObject circle = s.find("shopCircles", "shopCircleId", shop.getString("shopCircleId"));
		b.put("shopCircleName", circle == null ? "" : circle.getString("shopCircleName"));
		int comments = 0;
		for (Object o : s.list("comments"))
			if (shop.getString("shopId").equals(((JSONObject) o).getString("shopId")))
				comments++;
		b.put("pointNum", String.valueOf(comments));
		JSONArray goods = new JSONArray();
		for (Object o : s.list("shopGoods"))
			if (shop.getString("shopId").equals(((JSONObject) o).getString("shopId")))
				goods.add(o);
		b.put("goodsNum", String.valueOf(goods.size()));
		b.put("goodsInfo", goods);
		return b;
	}
}
