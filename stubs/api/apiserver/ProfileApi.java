// Part of the API stand-in: the user's profile, addresses, messages, feedback, collections and comments.
package apiserver;

import java.util.Arrays;
import java.util.List;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class ProfileApi {

	static void register(ApiServer s) {
		s.on("User/getFacePhotoURL", r -> {
			byte[] img = r.files.get("img");
			if (img == null || img.length == 0)
				return ApiServer.fail(0, "请选择图片");
			String name = r.get("img"), ext = name.contains(".") ? name.substring(name.lastIndexOf('.')) : ".jpg";
			JSONObject up = new JSONObject(true);
			up.put("id", s.nextId("uploads", "id"));
			up.put("path", "upload/face/" + up.getString("id") + ext);
			up.put("size", img.length);
			s.list("uploads").add(up);
			return ApiServer.ok(s.keep(up.getString("path"), img));
		});
		s.on("User/changeFacePhoto", r -> {
			JSONObject u = s.user(r);
			if (u == null)
				return ApiServer.notLogin();
			if (s.find("uploads", "path", r.get("photo")) == null)
				return ApiServer.fail(0, "图片不存在");
			u.put("userPhoto", r.get("photo"));
			return ApiServer.ok("");
		});
		s.on("User/chengeNickName", r -> {
			JSONObject u = s.user(r);
			if (u == null)
				return ApiServer.notLogin();
			String nick = r.get("nickName") == null ? "" : r.get("nickName").trim();
			if (nick.isEmpty())
				return ApiServer.fail(0, "昵称不能为空");
			u.put("nickName", nick);
			return ApiServer.ok("");
		});
		s.on("User/getappmessagecontent", r -> {
			JSONArray data = new JSONArray();
			JSONObject m = s.find("messages", "id", r.get("id"));
			if (m != null) {
				JSONObject c = new JSONObject();
				c.put("newsContent", m.getString("newsContent"));
				data.add(c);
				JSONObject u = s.user(r);
				if (u != null && !read(s, u.getString("userId"), m.getString("id"))) {
					JSONObject mark = new JSONObject(true);
					mark.put("userId", u.getString("userId"));
					mark.put("id", m.getString("id"));
					s.list("messageReads").add(mark);
				}
			}
			return ApiServer.ok(data);
		});
		s.on("User/opiniontickling", r -> {
			JSONObject u = s.user(r);
			if (u == null)
				return ApiServer.notLogin();
			if (r.get("content") == null || r.get("content").trim().isEmpty())
				return ApiServer.fail(0, "请输入反馈内容");
			JSONObject f = new JSONObject(true);
			f.put("userId", u.getString("userId"));
			f.put("content", r.get("content"));
			f.put("time", ApiServer.now());
			s.list("feedback").add(f);
			return ApiServer.ok("");
		});
		s.on("User/getCollectionList", r -> {
			JSONObject u = s.user(r);
			if (u == null)
				return ApiServer.notLogin();
			JSONArray goodsList = new JSONArray(), shopsList = new JSONArray();
			for (Object o : s.list("collections")) {
				JSONObject c = (JSONObject) o;
				if (!u.getString("userId").equals(c.getString("userId")))
					continue;
				if ("goods".equals(c.getString("type"))) {
					JSONObject g = OrderApi.goods(s, c.getString("id"));
					if (g == null)
						continue;
					JSONObject b = new JSONObject(true);
					b.put("collectionId", "goods" + c.getString("id"));
					for (String k : new String[] { "goodsId", "goodsName", "short_description", "shopPrice", "marketPrice" })
						b.put(k, g.getString(k));
					b.put("goodsAppThum", g.getString("goodsAppThum") != null ? g.getString("goodsAppThum") : g.getString("goodsImg"));
					JSONObject shop = s.find("shops", "shopId", g.getString("shopId"));
					b.put("latitude", shop == null ? "" : shop.getString("latitude"));
					b.put("longitude", shop == null ? "" : shop.getString("longitude"));
					goodsList.add(b);
				} else {
					JSONObject shop = s.find("shops", "shopId", c.getString("id"));
					if (shop == null)
						continue;
					JSONObject b = new JSONObject(true);
					b.put("collectionId", "shop" + c.getString("id"));
					for (String k : new String[] { "shopId", "shoplogo", "shopname", "shopIntroduce", "latitude", "longitude", "point" })
						b.put(k, shop.getString(k));
					b.put("starLv", shop.getString("point"));
					b.put("catName", ShopApi.shopBean(s, shop).getString("catName"));
					shopsList.add(b);
				}
			}
			JSONObject data = new JSONObject(true);
			data.put("num", String.valueOf(goodsList.size() + shopsList.size()));
			data.put("goodsList", goodsList);
			data.put("shopsList", shopsList);
			return ApiServer.ok(data);
		});
		s.on("User/delCollection", r -> {
			JSONObject u = s.user(r);
			if (u == null)
				return ApiServer.notLogin();
			List<String> ids = Arrays.asList((r.get("collectId") == null ? "" : r.get("collectId")).split(","));
			boolean removed = s.list("collections").removeIf(o -> u.getString("userId").equals(((JSONObject) o).getString("userId"))
					&& ids.contains(((JSONObject) o).getString("type") + ((JSONObject) o).getString("id")));
			return removed ? ApiServer.ok("") : ApiServer.fail(0, "收藏不存在");
		});
		s.on("User/getCommentList", r -> {
			JSONObject u = s.user(r);
			if (u == null)
				return ApiServer.notLogin();
			JSONArray data = new JSONArray();
			for (Object o : s.list("comments")) {
				JSONObject c = (JSONObject) o;
				if (!u.getString("userId").equals(c.getString("userId")))
					continue;
				JSONObject b = new JSONObject(true);
				JSONObject shop = s.find("shops", "shopId", c.getString("shopId"));
				b.put("shopId", c.getString("shopId"));
				for (String k : new String[] { "shopname", "shoplogo", "companyaddress" })
					b.put(k, shop == null ? "" : shop.getString(k));
				b.put("userPhoto", u.getString("userPhoto"));
				b.put("nickName", u.getString("nickName"));
				for (String k : new String[] { "content", "starLv", "datetime", "imgs" })
					b.put(k, c.get(k));
				data.add(b);
			}
			data.sort((a, b) -> Long.compare(((JSONObject) b).getLongValue("datetime"), ((JSONObject) a).getLongValue("datetime")));
			return ApiServer.ok(data);
		});
		s.on("Address/getAddList", r -> {
			JSONObject u = s.user(r);
			if (u == null)
				return ApiServer.notLogin();
			JSONArray data = new JSONArray();
			for (Object o : s.list("addresses"))
				if (u.getString("userId").equals(((JSONObject) o).getString("userId"))) {
					JSONObject a = (JSONObject) ((JSONObject) o).clone();
					a.remove("userId");
					data.add(a);
				}
			return ApiServer.ok(data);
		});
		s.on("Address/deleteAdd", r -> {
			JSONObject u = s.user(r);
			if (u == null)
				return ApiServer.notLogin();
			JSONObject a = s.find("addresses", "addressId", r.get("addressId"));
			if (a == null || !u.getString("userId").equals(a.getString("userId")))
				return ApiServer.fail(0, "地址不存在");
			s.list("addresses").remove(a);
			return ApiServer.ok("");
		});
		s.on("Address/addNewAddress", r -> saveAddress(s, r, false));
		s.on("Address/editAddress", r -> saveAddress(s, r, true));
	}

	/** Adds or edits an address; the county's names come from the areas, and one default moves the others off. */
	static JSONObject saveAddress(ApiServer s, ApiServer.Req r, boolean edit) {
		JSONObject u = s.user(r);
		if (u == null)
			return ApiServer.notLogin();
		JSONObject a = edit ? s.find("addresses", "addressId", r.get("addressId")) : new JSONObject(true);
		if (a == null || edit && !u.getString("userId").equals(a.getString("userId")))
			return ApiServer.fail(0, "地址不存在");
		JSONObject county = s.find("areas", "areaId", r.get("areaId"));
		JSONObject city = county == null ? null : s.find("areas", "areaId", county.getString("parentId"));
		JSONObject province = city == null ? null : s.find("areas", "areaId", city.getString("parentId"));
		if (province == null)
			return ApiServer.fail(0, "请选择地区");
		if (!edit)
			a.put("addressId", s.nextId("addresses", "addressId"));
		for (String k : new String[] { "name", "mobile", "address", "zipcode" })
			a.put(k, r.get(k));
		a.put("province", province.getString("areaName"));
		a.put("city", city.getString("areaName"));
		a.put("county", county.getString("areaName"));
		a.put("district_id", county.getString("areaId"));
		if ("1".equals(r.get("isDefault")))
			for (Object o : s.list("addresses"))
				if (u.getString("userId").equals(((JSONObject) o).getString("userId")))
					((JSONObject) o).put("isdefault", "0");
		a.put("isdefault", "1".equals(r.get("isDefault")) ? "1" : "0");
		a.put("userId", u.getString("userId"));
		if (!edit)
			s.list("addresses").add(a);
		return ApiServer.ok("");
	}

	static boolean read(ApiServer s, String userId, String id) {
		for (Object o : s.list("messageReads"))
			if (userId.equals(((JSONObject) o).getString("userId")) && id.equals(((JSONObject) o).getString("id")))
				return true;
		return false;
	}
}
