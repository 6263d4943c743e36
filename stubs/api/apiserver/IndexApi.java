// Part of the API stand-in: the home page (Index, Version, the home carousel, action projects, headlines).
package apiserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class IndexApi {

	static void register(ApiServer s) {
		s.on("Index/if_switch_open", r -> {
			JSONObject app = s.db.getJSONObject("app");
			return app.getBooleanValue("switchOpen") ? ApiServer.ok("")
					: ApiServer.fail(0, app.getString("closedMessage"));
		});
		s.on("NewVersionApp/getCarouselFigureI", r -> ApiServer.ok(s.list("homeBanners")));
		s.on("Index/getCat", r -> {
			JSONArray out = new JSONArray();
			for (Object o : s.list("shopCats"))
				if ("0".equals(((JSONObject) o).getString("parentId")))
					out.add(o);
			return ApiServer.ok(out);
		});
		s.on("Index/fqListReturn", r -> s.db.getJSONObject("pages").getString("fqListReturn"));
		s.on("Index/nowPvPrice", r -> ApiServer.ok(s.db.getJSONObject("app").getString("pvPrice")));
		s.on("Category/getActionProjectList", r -> ApiServer.ok(s.list("actionProjects")));
		s.on("Index/ifYouLike", r -> {
			JSONArray out = new JSONArray();
			for (Object o : s.list("shops")) {
				JSONObject b = ShopApi.shopBean(s, (JSONObject) o);
				b.put("id", b.getString("shopId"));
				out.add(b);
			}
			out.sort((a, b) -> Double.compare(((JSONObject) b).getDoubleValue("point"), ((JSONObject) a).getDoubleValue("point")));
			return ApiServer.ok(out);
		});
		s.on("Version/getVersionInfo", r -> ApiServer.ok(s.db.getJSONObject("app").getJSONObject("version")));
		s.on("User/getappmessagetitle", r -> {
			JSONArray all = new JSONArray();
			for (Object o : s.list("messages")) {
				JSONObject m = (JSONObject) o;
				JSONObject t = new JSONObject(true);
				t.put("id", m.getString("id"));
				t.put("newsTitle", m.getString("newsTitle"));
				t.put("addDate", m.getString("addDate"));
				all.add(0, t);
			}
			boolean[] next = new boolean[1];
			JSONObject data = new JSONObject(true);
			data.put("manage", ApiServer.page(all, r.get("page"), r.get("newsnum"), next));
			JSONObject pageInfo = new JSONObject();
			pageInfo.put("nextPage", next[0]);
			data.put("pageInfo", pageInfo);
			return ApiServer.ok(data);
		});
	}
}
