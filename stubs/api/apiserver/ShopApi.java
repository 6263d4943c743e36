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
		s.on("Shop/getShopDetail", r -> {
			JSONObject shop = s.find("shops", "shopId", r.get("shopId"));
			return shop == null ? ApiServer.fail(0, "商铺不存在") : ApiServer.ok(shopBean(s, shop));
		});
		s.on("Shop/addCollectionShop", r -> collect(s, r, "shop", s.find("shops", "shopId", r.get("shopId")), "商铺不存在"));
		s.on("Goods/addCollection", r -> collect(s, r, "goods", s.find("shopGoods", "goodsId", r.get("goodsId")), "商品不存在"));
		s.on("Comment/getShopsCommentList", r -> comments(s, r, "shopId", r.get("shopId")));
		s.on("Comment/getCommentList", r -> comments(s, r, "goodsId", r.get("goodsId")));
		s.on("Shop/getSelfShopsCat", r -> {
			String parent = r.get("shopCatId") == null ? "0" : r.get("shopCatId");
			JSONArray out = new JSONArray();
			for (Object o : s.list("shopInnerCats")) {
				JSONObject c = (JSONObject) o;
				if (!c.getString("shopId").equals(r.get("shopId")) || !parent.equals(c.getString("parentId")))
					continue;
				JSONObject b = new JSONObject(true);
				b.put("shopsCatId", c.getString("shopsCatId"));
				b.put("catName", c.getString("catName"));
				b.put("shopsNum", String.valueOf(shopGoods(s, r.get("shopId"), c.getString("shopsCatId"), null).size()));
				out.add(b);
			}
			return ApiServer.ok(out);
		});
		s.on("Goods/getselfmanagegoods", r -> {
			JSONArray goods = shopGoods(s, r.get("shopId"), r.get("cartsign"), r.get("goodsname"));
			String by = r.get("orderby") == null ? "" : r.get("orderby");
			if (!by.isEmpty())
				// sales and rating from high to low, price from low to high
				goods.sort((x, y) -> "shopPrice".equals(by)
						? Double.compare(((JSONObject) x).getDoubleValue(by), ((JSONObject) y).getDoubleValue(by))
						: Double.compare(((JSONObject) y).getDoubleValue(by), ((JSONObject) x).getDoubleValue(by)));
			boolean[] next = new boolean[1];
			JSONObject data = new JSONObject(true);
			data.put("selfmanage", ApiServer.page(goods, r.get("page"), r.get("goodsnum"), next));
			JSONObject pageInfo = new JSONObject();
			pageInfo.put("nextPage", next[0]);
			data.put("pageInfo", pageInfo);
			return ApiServer.ok(data);
		});
		s.on("Goods/getGoodsDetail", r -> {
			JSONObject g = s.find("shopGoods", "goodsId", r.get("goodsId"));
			if (g == null)
				return ApiServer.fail(0, "商品不存在");
			JSONObject b = new JSONObject(true);
			for (String k : new String[] { "goodsName", "short_description", "shopPrice", "marketPrice", "saleCount", "pv", "goodsStatus" })
				b.put(k, g.getString(k));
			JSONArray thums = new JSONArray();
			JSONObject img = new JSONObject();
			img.put("img", g.getString("goodsAppThum"));
			thums.add(img);
			b.put("goodsThums", thums);
			JSONObject shop = s.find("shops", "shopId", g.getString("shopId")), info = new JSONObject(true);
			for (String k : new String[] { "shopname", "companyaddress", "latitude", "longitude", "phone" })
				info.put(k, shop == null ? "" : shop.getString(k));
			b.put("shopInfo", info);
			return ApiServer.ok(b);
		});
		s.on("Goods/showGoodsDetail", r -> {
			JSONObject g = OrderApi.goods(s, r.get("goodsId"));
			if (g == null)
				g = SpecialApi.asGoods(s, r.get("goodsId"));
			return g == null ? "<html><head><title>商品详情</title></head><body>商品不存在</body></html>"
					: "<html><head><title>" + g.getString("goodsName") + "</title></head><body><h3>" + g.getString("goodsName")
							+ "</h3><p>¥" + g.getString("shopPrice") + "</p>" + g.getString("short_description") + "</body></html>";
		});
		s.on("Order/appPutOderSuperMarket", r -> {
			JSONObject u = s.user(r), shop = s.find("shops", "shopId", r.get("shopId"));
			if (u == null)
				return ApiServer.notLogin();
			if (shop == null)
				return ApiServer.fail(0, "商铺不存在");
			double amount = Math.round(ApiServer.parseDouble(r.get("moneyNUm"), 0) * 100) / 100.0;
			if (amount <= 0)
				return ApiServer.fail(0, "付款金额有误");
			// coupons pay at most a tenth of a shop payment
			double coupon = Math.min(u.getDoubleValue("couponBalance"), Math.floor(amount * 10) / 100);
			JSONObject g = s.find("shopGoods", "goodsId", r.get("goodsId")), line = new JSONObject(true);
			line.put("goodsId", g == null ? "" : g.getString("goodsId"));
			line.put("goodName", g == null ? shop.getString("shopname") : g.getString("goodsName"));
			line.put("goodImg", g == null ? shop.getString("shoplogo") : g.getString("goodsAppThum"));
			line.put("goodsPV", "0.00");
			line.put("goodsShopPrice", ApiServer.money(amount));
			line.put("goodsTradNum", "1");
			line.put("shuxing", "");
			line.put("starLv", "0");
			line.put("shopName", shop.getString("shopname"));
			JSONArray goods = new JSONArray();
			goods.add(line);
			JSONObject o = OrderApi.newOrder(s, u, "3", goods, amount, 0);
			o.put("orderSource", "3");
			o.put("shopId", shop.getString("shopId"));
			o.put("couponMoney", ApiServer.money(coupon));
			o.put("orderTotalPrice", ApiServer.money(amount - coupon));
			JSONObject data = new JSONObject(true);
			data.put("orderId", o.getString("orderId"));
			data.put("totalMoney", ApiServer.money(amount));
			data.put("couponMoney", ApiServer.money(coupon));
			data.put("money", o.getString("orderTotalPrice"));
			return ApiServer.ok(data);
		});
		s.on("User/getshopbigcats", r -> {
			JSONArray out = new JSONArray();
			for (Object o : s.list("shopCats")) {
				JSONObject c = (JSONObject) o, b = new JSONObject(true);
				for (String k : new String[] { "shopCatId", "catName", "parentId" })
					b.put(k, c.getString(k));
				out.add(b);
			}
			return ApiServer.ok(out);
		});
		s.on("User/getshopcircal", r -> {
			JSONArray out = new JSONArray();
			for (Object o : s.list("shopCircles"))
				if (((JSONObject) o).getString("countyId").equals(r.get("countyId"))) {
					JSONObject b = new JSONObject(true);
					b.put("shopCircleId", ((JSONObject) o).getString("shopCircleId"));
					b.put("shopCircleName", ((JSONObject) o).getString("shopCircleName"));
					out.add(b);
				}
			return ApiServer.ok(out);
		});
		s.on("User/applyshopimgupload", r -> {
			byte[] img = r.files.get("img");
			if (img == null || img.length == 0)
				return ApiServer.fail(0, "请选择图片");
			JSONObject up = new JSONObject(true);
			up.put("id", s.nextId("shopApplyImgs", "id"));
			up.put("path", "shopapply/" + up.getString("id") + ".jpg");
			up.put("size", img.length);
			s.list("shopApplyImgs").add(up);
			return ApiServer.ok(s.keep(up.getString("path"), img));
		});
		// the Mine tab's way in: one application per user
		s.on("User/checkusershop", r -> {
			JSONObject u = s.user(r);
			if (u == null)
				return ApiServer.notLogin();
			return s.find("shopApplications", "userId", u.getString("userId")) != null
					? ApiServer.fail(0, "您已提交过入驻申请，请等待审核") : ApiServer.ok("");
		});
		s.on("User/applyshop", r -> {
			JSONObject u = s.user(r);
			if (u == null)
				return ApiServer.notLogin();
			for (Object o : s.list("shopApplications"))
				if (u.getString("userId").equals(((JSONObject) o).getString("userId")))
					return ApiServer.fail(0, "您已提交过入驻申请，请等待审核");
			String[][] required = { { "shopname", "店铺名字" }, { "shoplogo", "店铺LOGO" }, { "companyname", "公司名字" },
					{ "ownername", "法人姓名" }, { "phone", "店铺电话" }, { "companyaddress", "详细地址" }, { "shopIntroduce", "店铺描述" },
					{ "LicensePhoto", "营业执照" }, { "TaxCertificatePhoto", "税物登记证" }, { "OwnerID", "法人身份证" } };
			for (String[] f : required)
				if (r.get(f[0]) == null || r.get(f[0]).trim().isEmpty())
					return ApiServer.fail(0, "缺少" + f[1]);
			JSONObject small = s.find("shopCats", "shopCatId", r.get("smallclass"));
			if (small == null || !small.getString("parentId").equals(r.get("bigclass")))
				return ApiServer.fail(0, "请选择店铺分类");
			if (r.get("countyId") == null || r.get("countyId").isEmpty())
				return ApiServer.fail(0, "请选择省市区");
			JSONObject a = new JSONObject(true);
			a.put("applyId", s.nextId("shopApplications", "applyId"));
			a.putAll(r.p);
			a.put("userId", u.getString("userId"));
			a.put("status", "0");
			a.put("applyTime", ApiServer.now());
			s.list("shopApplications").add(a);
			return ApiServer.ok("");
		});
		s.on("Shop/applyForShop", r -> "<html><head><title>入驻条款</title></head><body><h3>示例商城APP软件入驻条款</h3>"
				+ "<p>入驻商家须提供真实的营业执照、税务登记证与法人身份证，经平台审核通过后开店。</p></body></html>");
	}

	/** Adds a goods or shop to the user's collections, once. */
	static JSONObject collect(ApiServer s, ApiServer.Req r, String type, JSONObject target, String missing) {
		JSONObject u = s.user(r);
		if (u == null)
			return ApiServer.notLogin();
		if (target == null)
			return ApiServer.fail(0, missing);
		String id = target.getString("goods".equals(type) ? "goodsId" : "shopId");
		for (Object o : s.list("collections")) {
			JSONObject c = (JSONObject) o;
			if (c.getString("userId").equals(u.getString("userId")) && type.equals(c.getString("type")) && id.equals(c.getString("id")))
				return ApiServer.fail(0, "已经收藏过了");
		}
		JSONObject c = new JSONObject(true);
		c.put("userId", u.getString("userId"));
		c.put("type", type);
		c.put("id", id);
		c.put("time", ApiServer.now());
		s.list("collections").add(c);
		return ApiServer.ok("");
	}

	/** A page of the comments on a shop or goods (CommentListBean), with their average score. */
	static JSONObject comments(ApiServer s, ApiServer.Req r, String key, String id) {
		JSONArray all = new JSONArray();
		double sum = 0;
		for (Object o : s.list("comments")) {
			JSONObject c = (JSONObject) o;
			if (id == null || !id.equals(c.getString(key)))
				continue;
			JSONObject b = new JSONObject(true);
			for (String k : new String[] { "nickName", "userRank", "userPhoto", "content", "starLv", "datetime" })
				b.put(k, c.getString(k));
			b.put("imgs", c.getJSONArray("imgs") == null ? new JSONArray() : c.getJSONArray("imgs"));
			sum += c.getDoubleValue("starLv");
			all.add(0, b);
		}
		boolean[] next = new boolean[1];
		JSONObject data = new JSONObject(true);
		data.put("commentList", ApiServer.page(all, r.get("page"), r.get("limits"), next));
		JSONArray words = new JSONArray();
		for (Object o : s.list("commentWords"))
			if (id != null && id.equals(((JSONObject) o).getString(key)))
				words.add(OrderApi.pick((JSONObject) o, "color", "wordsContent"));
		data.put("commentWords", words);
		data.put("point", all.isEmpty() ? 0 : Math.round(sum / all.size() * 10) / 10.0);
		JSONObject pageInfo = new JSONObject();
		pageInfo.put("count", String.valueOf(all.size()));
		pageInfo.put("nextPage", next[0]);
		data.put("pageInfo", pageInfo);
		return ApiServer.ok(data);
	}

	/** A shop's goods, of an in-shop category (or its children) and with a name containing the word, when given. */
	static JSONArray shopGoods(ApiServer s, String shopId, String catId, String word) {
		JSONArray out = new JSONArray();
		for (Object o : s.list("shopGoods")) {
			JSONObject g = (JSONObject) o;
			if (!g.getString("shopId").equals(shopId) || word != null && !word.isEmpty() && !g.getString("goodsName").contains(word))
				continue;
			JSONObject cat = s.find("shopInnerCats", "shopsCatId", g.getString("shopsCatId"));
			if (catId != null && !catId.isEmpty() && !catId.equals(g.getString("shopsCatId"))
					&& (cat == null || !catId.equals(cat.getString("parentId"))))
				continue;
			JSONObject b = new JSONObject(true);
			for (String k : new String[] { "goodsId", "goodsName", "shopPrice", "marketPrice", "saleCount", "pv", "point", "goodsAppThum",
					"short_description", "goodsStatus" })
				b.put(k, g.getString(k));
			out.add(b);
		}
		return out;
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
