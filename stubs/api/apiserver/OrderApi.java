// Part of the API stand-in: the cart and orders.
package apiserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class OrderApi {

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
		s.on("Cart/numUpDown", r -> {
			JSONObject u = s.user(r);
			if (u == null)
				return ApiServer.notLogin();
			JSONObject line = s.find("carts", "cartId", r.get("cartId"));
			if (line == null || !line.getString("userId").equals(u.getString("userId")))
				return ApiServer.fail(0, "购物车商品不存在");
			int num = line.getIntValue("num") + ApiServer.parseInt(r.get("num"), 0);
			if (num < 1)
				return ApiServer.fail(0, "数量不能小于1");
			line.put("num", String.valueOf(num));
			return ApiServer.ok("");
		});
		s.on("Cart/delCart", r -> {
			JSONObject u = s.user(r);
			if (u == null)
				return ApiServer.notLogin();
			JSONArray lines = userLines(s, u, r.get("cartId"));
			if (lines.isEmpty())
				return ApiServer.fail(0, "购物车商品不存在");
			s.list("carts").removeAll(lines);
			return ApiServer.ok("");
		});
		s.on("Goods/addCollections", r -> {
			JSONObject u = s.user(r);
			if (u == null)
				return ApiServer.notLogin();
			int added = 0;
			for (String id : String.valueOf(r.get("goodsId")).split(",")) {
				if (goods(s, id) == null)
					continue;
				added++;
				boolean known = false;
				for (Object o : s.list("collections")) {
					JSONObject c = (JSONObject) o;
					known |= c.getString("userId").equals(u.getString("userId")) && "goods".equals(c.getString("type")) && id.equals(c.getString("id"));
				}
				if (known)
					continue;
				JSONObject c = new JSONObject(true);
				c.put("userId", u.getString("userId"));
				c.put("type", "goods");
				c.put("id", id);
				c.put("time", ApiServer.now());
				s.list("collections").add(c);
			}
			return added == 0 ? ApiServer.fail(0, "商品不存在") : ApiServer.ok("");
		});
		s.on("NewVersionApp/getDefaultAddress", r -> {
			JSONObject a = null;
			for (Object o : s.list("addresses")) {
				JSONObject x = (JSONObject) o;
				if (x.getString("userId").equals(r.get("userId")) && (a == null || "1".equals(x.getString("isdefault"))))
					a = x;
			}
			if (a == null)
				return ApiServer.fail(0, "暂无收货地址");
			JSONObject data = new JSONObject(true);
			data.put("addressId", a.getString("addressId"));
			data.put("name", a.getString("name"));
			data.put("mobile", a.getString("mobile"));
			data.put("detailed address", addressText(a));
			return ApiServer.ok(data);
		});
		s.on("NewVersionApp/getPostFee", r -> {
			JSONObject u = s.user(r);
			if (u == null)
				return ApiServer.notLogin();
			if (address(s, u, r.get("addressId")) == null)
				return ApiServer.fail(0, "收货地址不存在");
			JSONArray lines = new JSONArray();
			java.util.List<String> ids = java.util.Arrays.asList(String.valueOf(r.get("goodsId")).split(","));
			for (Object o : cartLines(s, u.getString("userId")))
				if (ids.contains(((JSONObject) o).getString("goodsId")))
					lines.add(o);
			JSONObject data = new JSONObject();
			data.put("postFee", ApiServer.money(postFee(s, lines)));
			return ApiServer.ok(data);
		});
		s.on("Order/appPutOder", r -> {
			JSONObject u = s.user(r);
			if (u == null)
				return ApiServer.notLogin();
			JSONObject addr = address(s, u, r.get("addressId"));
			if (addr == null)
				return ApiServer.fail(0, "收货地址不存在");
			JSONArray lines = userLines(s, u, r.get("cartId"));
			if (lines.isEmpty())
				return ApiServer.fail(0, "购物车商品不存在");
			JSONArray goods = new JSONArray();
			double price = 0, cap = 0;
			boolean store = true;
			JSONObject first = goods(s, ((JSONObject) lines.get(0)).getString("goodsId")), ziti = null;
			for (Object o : lines) {
				JSONObject line = (JSONObject) o, b = lineBean(s, line, goods(s, line.getString("goodsId")));
				JSONObject g = new JSONObject(true);
				g.put("goodsId", b.getString("goodsId"));
				g.put("goodName", b.getString("goodsName"));
				g.put("goodImg", b.getString("appImg"));
				g.put("goodsPV", b.getString("profit"));
				g.put("goodsShopPrice", b.getString("goodsPrice"));
				g.put("goodsTradNum", line.getString("num"));
				g.put("shuxing", b.getString("goodsAttr"));
				g.put("starLv", "0");
				g.put("shopName", shopName(s, goods(s, line.getString("goodsId"))));
				goods.add(g);
				price += ApiServer.parseDouble(b.getString("goodsPrice"), 0) * line.getIntValue("num");
				cap += ApiServer.parseDouble(b.getString("profit"), 0) * line.getIntValue("num");
				store &= "3".equals(line.getString("type"));
				if (ziti == null && !line.getString("zitidian").isEmpty())
					ziti = line;
			}
			double post = postFee(s, lines), coupon = Math.min(cap, u.getDoubleValue("couponBalance"));
			JSONObject o = newOrder(s, u, store ? "3" : "1", goods, price, post);
			o.put("couponMoney", ApiServer.money(coupon));
			o.put("orderTotalPrice", ApiServer.money(price + post - coupon));
			o.put("shopId", first.getString("shopId") == null ? "0" : first.getString("shopId"));
			o.put("shopname", shopName(s, first));
			JSONObject shop = s.find("shops", "shopId", o.getString("shopId"));
			o.put("shoplogo", shop == null ? "" : shop.getString("shoplogo"));
			o.put("consumpSN", store ? String.valueOf(10000000 + Math.abs(o.getString("orderSN").hashCode()) % 90000000) : "");
			o.put("address_name", addr.getString("name"));
			o.put("address_mobile", addr.getString("mobile"));
			o.put("address_detail", addressText(addr));
			o.put("isziti", ziti == null ? "0" : "1");
			o.put("zitidian", ziti == null ? "" : ziti.getString("zitidian"));
			o.put("postName", "");
			o.put("postSN", "");
			o.put("exitPostName", "");
			o.put("exitPostSN", "");
			s.list("carts").removeAll(lines);
			JSONObject data = new JSONObject(true);
			data.put("orderId", o.getString("orderId"));
			data.put("orderTotalPrice", o.getString("orderTotalPrice"));
			return ApiServer.ok(data);
		});
		s.on("ali/doalipay", r -> {
			JSONObject o = order(s, r.get("orderId"), r.get("userId"));
			JSONObject reply = new JSONObject(true);
			boolean payable = o != null && "0".equals(o.getString("orderStatus"));
			reply.put("status", payable ? 1 : 0);
			// This stub replies with a plain query text of the order number, total and shop name
			// and no signature. Alipay's app payment, by contrast, takes an order string that
			// carries the app id, method and business content and is signed with the merchant's
			// RSA key.
			reply.put("info", payable ? "out_trade_no=" + o.getString("orderSN") + "&total_amount=" + o.getString("orderTotalPrice")
					+ "&subject=" + o.getString("shopname") : "订单不存在或已支付");
			return reply;
		});
		s.on("WeChatPay/getPrePayOrder", r -> {
			JSONObject o = order(s, r.get("orderId"), r.get("userId"));
			if (o == null || !"0".equals(o.getString("orderStatus")))
				return ApiServer.fail(0, "订单不存在或已支付");
			JSONObject data = new JSONObject(true);
			data.put("appid", "YOUR_WECHAT_APP_ID");
			data.put("partnerid", "synevik");
			data.put("prepayid", "wx" + o.getString("orderSN"));
			data.put("noncestr", Integer.toHexString(o.getString("orderSN").hashCode()));
			data.put("timestamp", ApiServer.now());
			data.put("package", "Sign=WXPay");
			// The sign here is only the hex hash code of the JSON text so far. WeChat Pay's app
			// payment instead signs the sorted parameters with the merchant's API key (MD5 or
			// HMAC-SHA256), and its prepayid comes from WeChat's unified order service rather than
			// from the order number.
			data.put("sign", Integer.toHexString(data.toJSONString().hashCode()));
			return ApiServer.ok(data);
		});
		s.on("order/newgetOrderList", r -> {
			JSONObject u = s.user(r);
			if (u == null)
				return ApiServer.notLogin();
			int tab = ApiServer.parseInt(r.get("orderStatus"), 1);
			JSONArray all = new JSONArray();
			for (Object x : s.list("orders")) {
				JSONObject o = (JSONObject) x;
				String st = o.getString("orderStatus");
				boolean store = "3".equals(o.getString("ordertype"));
				// one-yuan orders (ordertype 5) have states of their own and their own list (NewVersionApp/getMyOrders)
				if (o.getString("userId").equals(u.getString("userId")) && !"5".equals(o.getString("ordertype")) && (tab == 1 || tab == 2 && "0".equals(st)
						|| tab == 3 && store && "1".equals(st) || tab == 4 && !store && "1".equals(st) || tab == 5 && "2".equals(st)
						|| tab == 6 && "3".equals(st) || tab == 7 && AFTER_SALE.contains(st)))
					all.add(0, pick(o, "orderId", "orderStatus", "ordertype", "orderSource", "shopname", "shoplogo", "orderTotalPrice",
							"orderPostPrice", "orderTotalNum", "sourceOrderSN", "pamentDate", "submitDate", "goods"));
			}
			boolean[] next = new boolean[1];
			JSONObject data = new JSONObject(true);
			data.put("data", ApiServer.page(all, r.get("pwdpage"), r.get("requestnum"), next));
			data.put("nextPage", next[0]);
			return ApiServer.ok(data);
		});
		s.on("NewVersionApp/getOrderdetail", r -> {
			JSONObject o = order(s, r.get("orderId"), r.get("userId"));
			if (o == null)
				return ApiServer.fail(0, "订单不存在");
			JSONObject data = new JSONObject(true);
			data.put("order", pick(o, "orderSN", "sourceOrderId", "address_name", "address_mobile", "address_detail", "postName", "postSN",
					"exitPostName", "exitPostSN", "orderPayType", "submitDate", "pamentDate", "orderGoodsPrice", "orderPostPrice",
					"orderTotalPrice"));
			JSONObject ziti = new JSONObject(true), g = goods(s, ((JSONObject) o.getJSONArray("goods").get(0)).getString("goodsId"));
			ziti.put("isziti", o.getString("isziti"));
			for (Object z : g == null || g.getJSONArray("ziti") == null ? new JSONArray() : g.getJSONArray("ziti"))
				if (((JSONObject) z).getString("ziti").equals(o.getString("zitidian"))) {
					ziti.put("zitiName", ((JSONObject) z).getString("zitiName"));
					ziti.put("address", ((JSONObject) z).getString("address"));
					ziti.put("zitiCode", "0".equals(o.getString("orderStatus")) ? "0" : o.getString("orderSN").substring(o.getString("orderSN").length() - 6));
				}
			data.put("ziti", ziti);
			data.put("goods", o.getJSONArray("goods"));
			return ApiServer.ok(data);
		});
		s.on("Order/orderDetail", r -> {
			JSONObject o = order(s, r.get("orderId"), r.get("userId"));
			if (o == null)
				return ApiServer.fail(0, "订单不存在");
			JSONObject data = new JSONObject(true);
			data.put("order", pick(o, "orderSN", "sourceOrderSN", "consumpSN", "mobile", "pamentDate", "orderTotalPrice"));
			JSONObject shop = s.find("shops", "shopId", o.getString("shopId"));
			data.put("shop", pick(shop == null ? new JSONObject() : shop, "shopname", "companyaddress", "latitude", "longitude", "phone"));
			JSONArray goods = new JSONArray();
			for (Object x : o.getJSONArray("goods")) {
				JSONObject l = (JSONObject) x, g = goods(s, l.getString("goodsId")), b = new JSONObject(true);
				b.put("goodsId", l.getString("goodsId"));
				b.put("goodsName", l.getString("goodName"));
				b.put("goodsImg", l.getString("goodImg"));
				b.put("goodsShopPrice", l.getString("goodsShopPrice"));
				b.put("goodsTradNum", l.getString("goodsTradNum"));
				b.put("goodsAttr", l.getString("shuxing"));
				b.put("short_description", g == null ? "" : g.getString("short_description"));
				b.put("starLv", l.getString("starLv"));
				goods.add(b);
			}
			data.put("goods", goods);
			return ApiServer.ok(data);
		});
		s.on("Order/orderStatus", r -> "15".equals(r.get("orderStatus")) ? move(order(s, r.get("orderId"), null), "15", "订单不能取消", "0")
				: ApiServer.fail(0, "不能修改订单状态"));
		s.on("User/applyexitmoney", r -> move(order(s, r.get("oderid"), null), "5", "该订单不能申请退款", "1"));
		s.on("User/exitgoods", r -> move(order(s, r.get("oderid"), null), "4", "该订单不能申请退货", "3", "12", "13"));
		s.on("Order/returnGoods", r -> move(order(s, r.get("orderId"), r.get("userId")), "4", "该订单不能申请退货", "3", "12", "13"));
		s.on("Order/getgoods", r -> {
			JSONObject o = order(s, r.get("orderId"), r.get("userId")), reply = move(o, "3", "订单未发货", "2");
			if (reply.getIntValue("code") == 200)
				WalletApi.receivePV(s, o);
			return reply;
		});
		s.on("Order/finishOrder", r -> move(order(s, r.get("orderId"), r.get("userId")), "9", "订单未收货", "3"));
		s.on("Order/sendexitgoods", r -> {
			JSONObject o = order(s, r.get("orderId"), r.get("userId"));
			if (o == null || r.get("exitPostName") == null || r.get("postSN") == null)
				return ApiServer.fail(0, "订单不存在");
			o.put("exitPostName", r.get("exitPostName"));
			o.put("exitPostSN", r.get("postSN"));
			return move(o, "14", "退货申请未通过", "6");
		});
		s.on("User/commentImgGo", r -> {
			byte[] img = r.files.get("img");
			if (img == null || img.length == 0)
				return ApiServer.fail(0, "图片上传失败");
			String name = r.get("img"), id = s.nextId("commentImgs", "id");
			String path = "comment/" + id + (name.contains(".") ? name.substring(name.lastIndexOf('.')) : ".jpg");
			JSONObject c = new JSONObject(true);
			c.put("id", id);
			c.put("path", path);
			c.put("size", img.length);
			s.list("commentImgs").add(c);
			return ApiServer.ok(s.keep(path, img));
		});
		s.on("User/gotocomment", r -> {
			JSONObject u = s.user(r), o = order(s, r.get("orderid"), r.get("userid"));
			if (u == null)
				return ApiServer.notLogin();
			if (o == null || !java.util.Arrays.asList("3", "9", "12").contains(o.getString("orderStatus")))
				return ApiServer.fail(0, "该订单不能评价");
			JSONObject line = null;
			boolean all = true;
			for (Object x : o.getJSONArray("goods")) {
				JSONObject l = (JSONObject) x;
				if (l.getString("goodsId").equals(r.get("goodsid")) && "0".equals(l.getString("starLv")))
					line = l;
				else
					all &= !"0".equals(l.getString("starLv"));
			}
			double score = ApiServer.parseDouble(r.get("score"), 0);
			if (line == null)
				return ApiServer.fail(0, "该商品已评价");
			if (score < 1 || score > 5 || r.get("content") == null || r.get("content").trim().isEmpty())
				return ApiServer.fail(0, "请填写评分和评价");
			line.put("starLv", String.format(java.util.Locale.ROOT, "%.1f", score));
			if (all && "3".equals(o.getString("orderStatus")))
				o.put("orderStatus", "12");
			JSONObject g = goods(s, line.getString("goodsId")), c = new JSONObject(true);
			c.put("commentId", s.nextId("comments", "commentId"));
			c.put("shopId", g.getString("shopId") == null ? "" : g.getString("shopId"));
			c.put("goodsId", line.getString("goodsId"));
			c.put("orderId", o.getString("orderId"));
			c.put("userId", u.getString("userId"));
			c.put("nickName", "1".equals(r.get("isornoshow")) ? "匿名用户" : u.getString("nickName"));
			c.put("userRank", u.getString("userRank"));
			c.put("userPhoto", "1".equals(r.get("isornoshow")) ? "" : u.getString("userPhoto"));
			c.put("content", r.get("content"));
			c.put("starLv", line.getString("starLv"));
			c.put("datetime", ApiServer.now());
			JSONArray imgs = new JSONArray();
			for (String p : r.get("imgpath") == null ? new String[0] : r.get("imgpath").split(","))
				if (s.find("commentImgs", "path", p) != null)
					imgs.add(new JSONObject(java.util.Collections.singletonMap("img", p)));
			c.put("imgs", imgs);
			s.list("comments").add(c);
			return ApiServer.ok("");
		});
		s.on("Order/newgetNumsGroupByStatus", r -> {
			String[] titles = { "待付款", "待使用", "待发货", "待收货", "售后/退款" };
			int[] nums = new int[titles.length];
			for (Object o : s.list("orders")) {
				JSONObject order = (JSONObject) o;
				if (!order.getString("userId").equals(r.get("userId")) || "5".equals(order.getString("ordertype")))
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

	/**
	 * The shop's side, which the app cannot do: ships a paid order (1 → 2) with its carrier and
	 * tracking number. Tests call it to reach receipt, comments and returns.
	 */
	public static void ship(ApiServer s, String orderId, String postName, String postSN) {
		JSONObject o = s.find("orders", "orderId", orderId);
		if (o != null && "1".equals(o.getString("orderStatus"))) {
			o.put("orderStatus", "2");
			o.put("postName", postName);
			o.put("postSN", postSN);
		}
	}

	/** The shop's side: approves a return asked for (4 → 6), so the goods can be sent back. */
	public static void approveReturn(ApiServer s, String orderId) {
		JSONObject o = s.find("orders", "orderId", orderId);
		if (o != null && "4".equals(o.getString("orderStatus")))
			o.put("orderStatus", "6");
	}

	/** An order by id, of the given user when a user id is sent. */
	static JSONObject order(ApiServer s, String orderId, String userId) {
		JSONObject o = s.find("orders", "orderId", orderId);
		return o == null || userId != null && !userId.equals(o.getString("userId")) ? null : o;
	}

	/** Moves an order from one of the given states to another. */
	static JSONObject move(JSONObject o, String to, String refused, String... from) {
		if (o == null)
			return ApiServer.fail(0, "订单不存在");
		if (!java.util.Arrays.asList(from).contains(o.getString("orderStatus")))
			return ApiServer.fail(0, refused);
		o.put("orderStatus", to);
		return ApiServer.ok("");
	}

	static JSONObject pick(JSONObject o, String... keys) {
		JSONObject out = new JSONObject(true);
		for (String k : keys)
			out.put(k, o.get(k) == null ? "" : o.get(k));
		return out;
	}

	/** The user's cart lines among comma-joined cart ids. */
	static JSONArray userLines(ApiServer s, JSONObject u, String cartIds) {
		JSONArray out = new JSONArray();
		java.util.List<String> ids = java.util.Arrays.asList(String.valueOf(cartIds).split(","));
		for (Object o : cartLines(s, u.getString("userId")))
			if (ids.contains(((JSONObject) o).getString("cartId")))
				out.add(o);
		return out;
	}

	/** Postage of delivered online goods (type 2 lines): free from the seed's amount on. */
	static double postFee(ApiServer s, JSONArray lines) {
		double sum = 0;
		boolean any = false;
		for (Object o : lines) {
			JSONObject line = (JSONObject) o;
			if (!"2".equals(line.getString("type")))
				continue;
			any = true;
			sum += ApiServer.parseDouble(price(goods(s, line.getString("goodsId")), line.getString("attrId")).getString("shopPrice"), 0)
					* line.getIntValue("num");
		}
		JSONObject fee = s.db.getJSONObject("postFee");
		return !any || sum >= fee.getDoubleValue("free") ? 0 : fee.getDoubleValue("fee");
	}

	static JSONObject address(ApiServer s, JSONObject u, String addressId) {
		JSONObject a = s.find("addresses", "addressId", addressId);
		return a == null || !u.getString("userId").equals(a.getString("userId")) ? null : a;
	}

	static String addressText(JSONObject a) {
		return a.getString("province") + a.getString("city") + a.getString("county") + a.getString("address");
	}

	static String shopName(ApiServer s, JSONObject g) {
		JSONObject shop = g.getString("shopId") == null ? null : s.find("shops", "shopId", g.getString("shopId"));
		return shop == null ? "商城自营" : shop.getString("shopname");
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
