// Part of the API stand-in: the online mall (carousel, categories, timed and hot goods, goods lists and search,
// online goods with attributes and prices, goods comments).
package apiserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class MallApi {

	static void register(ApiServer s) {
		s.on("NewVersionApp/getCarouselFigureT", r -> ApiServer.ok(s.list("mallBanners")));
		s.on("NewVersionApp/getTopCat", r -> ApiServer.ok(children(s, "0")));
		s.on("NewVersionApp/getOnebuydate", r -> {
			// the timed sale runs in two-hour slots; level is the slot's starting hour
			java.time.LocalTime t = java.time.LocalTime.now();
			int level = t.getHour() / 2 * 2;
			JSONObject data = new JSONObject(true);
			data.put("remaintime", (level + 2) * 3600L - t.toSecondOfDay());
			data.put("level", String.valueOf(level));
			data.put("data", goods(s, "zhengdian"));
			return ApiServer.ok(data);
		});
		s.on("NewVersionApp/getspecialhotgoodsdate", r -> ApiServer.ok(goods(s, "hot")));
		s.on("NewVersionApp/getSonCat", r -> ApiServer.ok(withChildren(s, children(s, String.valueOf(r.get("catid"))))));
		s.on("NewVersionApp/getCatsOfMarket", r -> {
			JSONObject m = s.find("markets", "catId", r.get("catid"));
			if (m == null)
				return ApiServer.fail(0, "暂无该市场");
			JSONArray cats = new JSONArray();
			for (Object id : m.getJSONArray("catIds"))
				cats.add(s.find("onlineCats", "catId", id));
			JSONObject data = new JSONObject(true);
			data.put("cat", withChildren(s, cats));
			data.put("app_banner_img", m.getString("app_banner_img"));
			return ApiServer.ok(data);
		});
		ApiServer.Endpoint byCat = r -> {
			java.util.Set<String> cats = new java.util.HashSet<String>();
			subtree(s, r.get("catid"), cats);
			return goodsPage(s, r, g -> cats.contains(g.getString("catId")));
		};
		s.on("NewVersionApp/getGoodsList", byCat);
		s.on("NewVersionApp/getMarketGoodsList", byCat);
		s.on("NewVersionApp/searchOnlineGoods", r -> {
			String word = r.get("keywords") == null ? "" : r.get("keywords").trim().toLowerCase();
			return goodsPage(s, r, g -> !word.isEmpty() && g.getString("goodsName").toLowerCase().contains(word));
		});
		// the hot search words of both search screens (shop search and online search send nothing to tell apart)
		s.on("Search/getSearchData", r -> {
			JSONArray data = new JSONArray();
			for (Object w : s.list("hotSearch")) {
				JSONObject o = new JSONObject();
				o.put("hotSearchName", w);
				data.add(o);
			}
			return ApiServer.ok(data);
		});
		s.on("Goods/getOnlineGoodsDetail", r -> {
			JSONObject g = s.find("onlineGoods", "goodsId", r.get("goodsId"));
			if (g == null)
				g = SpecialApi.asGoods(s, r.get("goodsId"));
			if (g == null)
				return ApiServer.fail(0, "商品不存在");
			JSONObject b = new JSONObject(true);
			for (String k : new String[] { "goodsName", "goodsSn", "pv", "saleCount", "shopPrice", "marketPrice", "goodsStock",
					"short_description", "isziti" })
				b.put(k, g.getString(k));
			b.put("goodImg", g.getJSONArray("goodImg"));
			JSONArray attrs = new JSONArray();
			for (Object o : array(g, "attrs")) {
				JSONObject a = (JSONObject) o, sku = new JSONObject(true);
				sku.put("attr_name", a.getString("attr_name"));
				sku.put("catAttrId", a.getString("catAttrId"));
				JSONArray values = new JSONArray();
				for (Object v : a.getJSONArray("values")) {
					JSONObject val = (JSONObject) ((JSONObject) v).clone();
					val.put("catAttrId", a.getString("catAttrId"));
					values.add(val);
				}
				sku.put("catValue", values);
				attrs.add(sku);
			}
			b.put("goodsAttrPrice", attrs);
			b.put("ziti", array(g, "ziti"));
			return ApiServer.ok(b);
		});
		s.on("Goods/getGoodsPriceByAttr", r -> {
			JSONObject g = OrderApi.goods(s, r.get("goodsId"));
			java.util.Set<String> chosen = ids(r.get("attrId"));
			if (g != null)
				for (Object o : array(g, "prices"))
					if (ids(((JSONObject) o).getString("attrIds")).equals(chosen)) {
						JSONObject p = (JSONObject) o, data = new JSONObject(true);
						for (String k : new String[] { "marketPrice", "shopPrice", "pv", "stock", "priceId" })
							data.put(k, p.getString(k));
						return ApiServer.ok(data);
					}
			return ApiServer.fail(0, "该规格暂无报价");
		});
		// the parameters page (HTML) of online goods, shop goods or a special: its number and attributes
		s.on("Goods/goodsAttr", r -> {
			JSONObject g = OrderApi.goods(s, r.get("goodsId"));
			if (g == null)
				g = s.find("specials", "goodsId", r.get("goodsId"));
			if (g == null)
				return "<html><body><p>暂无参数</p></body></html>";
			StringBuilder sb = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body><table>");
			sb.append("<tr><td>商品名称</td><td>").append(g.getString("goodsName")).append("</td></tr>");
			if (g.getString("goodsSn") != null)
				sb.append("<tr><td>商品编号</td><td>").append(g.getString("goodsSn")).append("</td></tr>");
			for (Object o : array(g, "attrs")) {
				StringBuilder vals = new StringBuilder();
				for (Object v : ((JSONObject) o).getJSONArray("values"))
					vals.append(vals.length() == 0 ? "" : " / ").append(((JSONObject) v).getString("catAttrValue"));
				sb.append("<tr><td>").append(((JSONObject) o).getString("attr_name")).append("</td><td>").append(vals).append("</td></tr>");
			}
			return sb.append("</table></body></html>").toString();
		});
	}

	/** Categories with their children under child, as OnlineCategoryBean. */
	static JSONArray withChildren(ApiServer s, JSONArray cats) {
		JSONArray out = new JSONArray();
		for (Object o : cats) {
			JSONObject c = (JSONObject) ((JSONObject) o).clone();
			c.put("child", children(s, c.getString("catId")));
			out.add(c);
		}
		return out;
	}

	/** A category id and the ids of all categories below it. */
	static void subtree(ApiServer s, String catId, java.util.Set<String> out) {
		if (catId == null || !out.add(catId))
			return;
		for (Object o : children(s, catId))
			subtree(s, ((JSONObject) o).getString("catId"), out);
	}

	/**
	 * One page (pwdpage, requestnum) of the online goods that match, sorted by sort ("" as listed, "1" sales,
	 * "2" price), upordown "1" ascending, else descending: data.goodsList and data.nextPage.
	 */
	static JSONObject goodsPage(ApiServer s, ApiServer.Req r, java.util.function.Predicate<JSONObject> match) {
		java.util.List<JSONObject> found = new java.util.ArrayList<JSONObject>();
		for (Object o : s.list("onlineGoods"))
			if (match.test((JSONObject) o))
				found.add((JSONObject) o);
		String key = "1".equals(r.get("sort")) ? "saleCount" : "2".equals(r.get("sort")) ? "shopPrice" : null;
		if (key != null) {
			java.util.Comparator<JSONObject> c = java.util.Comparator.comparingDouble(g -> ApiServer.parseDouble(g.getString(key), 0));
			found.sort("1".equals(r.get("upordown")) ? c : c.reversed());
		}
		JSONArray beans = new JSONArray();
		for (JSONObject g : found)
			beans.add(goodBean(g));
		boolean[] next = new boolean[1];
		JSONObject data = new JSONObject(true);
		data.put("goodsList", ApiServer.page(beans, r.get("pwdpage"), r.get("requestnum"), next));
		data.put("nextPage", next[0]);
		return ApiServer.ok(data);
	}

	static JSONArray array(JSONObject o, String key) {
		return o.getJSONArray(key) == null ? new JSONArray() : o.getJSONArray(key);
	}

	static java.util.Set<String> ids(String commaJoined) {
		java.util.Set<String> out = new java.util.TreeSet<String>();
		for (String id : (commaJoined == null ? "" : commaJoined).split(","))
			if (!id.trim().isEmpty())
				out.add(id.trim());
		return out;
	}

	/** The online categories under a parent id. */
	static JSONArray children(ApiServer s, String parentId) {
		JSONArray out = new JSONArray();
		for (Object o : s.list("onlineCats"))
			if (parentId.equals(((JSONObject) o).getString("parentId")))
				out.add(o);
		return out;
	}

	/** The online goods carrying a flag, as OnlineGoodBean. */
	static JSONArray goods(ApiServer s, String flag) {
		JSONArray out = new JSONArray();
		for (Object o : s.list("onlineGoods"))
			if (((JSONObject) o).getBooleanValue(flag))
				out.add(goodBean((JSONObject) o));
		return out;
	}

	static JSONObject goodBean(JSONObject g) {
		JSONObject b = new JSONObject(true);
		for (String k : new String[] { "goodsId", "goodsName", "shopPrice", "marketPrice", "pv", "goodsImg" })
			b.put(k, g.getString(k));
		return b;
	}
}
