// Part of the API stand-in: the online mall (carousel, categories, timed and hot goods, goods pages).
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
