// Part of the API stand-in: one-yuan specials.
// Each special (seed "specials") sells totalNum places per issue (currentIssue) at shopPrice each.
// NewVersionApp/submitOneOrder makes an unpaid order (ordertype 5) for some places; the places are
// taken when it is paid (onPaid): each gets a code 10000001.., a record row is kept, and when no
// place is left the issue is drawn: one code wins, its order goes to 5 and the others to 2.
package apiserver;

import java.security.SecureRandom;
import java.util.Arrays;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class SpecialApi {

	private static final SecureRandom RANDOM = new SecureRandom();

	static void register(ApiServer s) {
		s.on("NewVersionApp/getOneGoodsList", r -> {
			JSONArray data = new JSONArray();
			for (Object o : s.list("specials")) {
				JSONObject sp = (JSONObject) o, g = new JSONObject(true);
				for (String k : new String[] { "goodsId", "goodsName", "pv", "totalNum", "goodsImg" })
					g.put(k, sp.getString(k));
				g.put("leftNum", String.valueOf(left(sp)));
				data.add(g);
			}
			return ApiServer.ok(data);
		});
		s.on("NewVersionApp/getOneGoodsDetail", r -> {
			JSONObject sp = s.find("specials", "goodsId", r.get("goodsid"));
			if (sp == null)
				return ApiServer.fail(0, "商品不存在");
			JSONObject data = new JSONObject(true);
			for (String k : new String[] { "goodsId", "currentIssue", "totalNum", "goodsName", "short_description", "shopPrice", "pv", "img" })
				data.put(k, sp.get(k));
			data.put("leftNum", String.valueOf(left(sp)));
			return ApiServer.ok(data);
		});
		s.on("NewVersionApp/submitOneOrder", r -> {
			JSONObject u = s.user(r);
			if (u == null)
				return ApiServer.notLogin();
			JSONObject sp = s.find("specials", "goodsId", r.get("goodsid"));
			if (sp == null)
				return ApiServer.fail(0, "商品不存在");
			if (!sp.getString("currentIssue").equals(r.get("qihao")))
				return ApiServer.fail(0, "本期已结束，请参与新一期");
			int num = ApiServer.parseInt(r.get("num"), 0);
			if (num < 1)
				return ApiServer.fail(0, "最少参与1次");
			if (num > left(sp))
				return ApiServer.fail(0, "剩余人次不足，最多参与" + left(sp) + "次");
			double price = ApiServer.parseDouble(sp.getString("shopPrice"), 1);
			JSONObject line = new JSONObject(true);
			line.put("goodsId", sp.getString("goodsId"));
			line.put("goodName", sp.getString("goodsName"));
			line.put("goodImg", sp.getString("goodsImg"));
			line.put("goodsPV", sp.getString("pv"));
			line.put("goodsShopPrice", sp.getString("shopPrice"));
			line.put("goodsTradNum", String.valueOf(num));
			line.put("shuxing", "");
			line.put("starLv", "0");
			line.put("shopName", "一元特购");
			JSONObject order = OrderApi.newOrder(s, u, "5", new JSONArray(Arrays.asList((Object) line)), price * num, 0);
			order.put("goodsId", sp.getString("goodsId"));
			order.put("qihao", sp.getString("currentIssue"));
			order.put("myNum", String.valueOf(num));
			JSONObject data = new JSONObject(true);
			data.put("orderId", order.getString("orderId"));
			data.put("orderTotalPrice", order.getString("orderTotalPrice"));
			return ApiServer.ok(data);
		});
		s.on("NewVersionApp/getParticipateRecord", r -> {
			JSONArray data = new JSONArray();
			for (Object o : s.list("specialRecords")) {
				JSONObject rec = (JSONObject) o;
				if (rec.getString("goodsId").equals(r.get("goodsid")) && rec.getString("qihao").equals(r.get("no")))
					data.add(0, rec);
			}
			return ApiServer.ok(data);
		});
		s.on("NewVersionApp/getMyOrders", r -> {
			JSONObject u = s.user(r);
			if (u == null)
				return ApiServer.notLogin();
			boolean won = "2".equals(r.get("orderstatus"));
			JSONArray data = new JSONArray();
			for (JSONObject order : paidOrders(s, u.getString("userId"))) {
				String st = order.getString("orderStatus");
				if (won && !"5".equals(st) && !"6".equals(st))
					continue;
				JSONObject sp = s.find("specials", "goodsId", order.getString("goodsId"));
				JSONObject b = new JSONObject(true);
				b.put("orderId", order.getString("orderId"));
				b.put("goodsName", sp.getString("goodsName"));
				b.put("goodsImg", sp.getString("goodsImg"));
				b.put("myNum", order.getString("myNum"));
				b.put("qihao", order.getString("qihao"));
				b.put("orderStatus", st);
				data.add(0, b);
			}
			return ApiServer.ok(data);
		});
		s.on("NewVersionApp/getOneOrderDetail", r -> {
			JSONObject order = own(s, r);
			if (order == null)
				return ApiServer.fail(0, "订单不存在");
			JSONObject sp = s.find("specials", "goodsId", order.getString("goodsId"));
			JSONObject data = new JSONObject(true);
			for (String k : new String[] { "qihao", "goodsId", "myNum", "tegouCodes", "orderStatus", "winner", "openCode", "openDate", "submitDate", "address" })
				data.put(k, order.get(k));
			data.put("totalNum", sp.getString("totalNum"));
			data.put("alreadyNum", order.getString("qihao").equals(sp.getString("currentIssue")) ? String.valueOf(sp.getIntValue("alreadyNum")) : sp.getString("totalNum"));
			return ApiServer.ok(data);
		});
		s.on("NewVersionApp/addOneAddress", r -> {
			JSONObject order = own(s, r);
			if (order == null)
				return ApiServer.fail(0, "订单不存在");
			if (!"5".equals(order.getString("orderStatus")))
				return ApiServer.fail(0, "6".equals(order.getString("orderStatus")) ? "已提交过收货地址" : "未中奖");
			JSONObject a = s.find("addresses", "addressId", r.get("addressid"));
			if (a == null || !order.getString("userId").equals(a.getString("userId")))
				return ApiServer.fail(0, "地址不存在");
			String detail = a.getString("province") + a.getString("city") + a.getString("county") + a.getString("address");
			order.put("address", new JSONArray(Arrays.asList((Object) a.getString("name"), a.getString("mobile"), detail)));
			order.put("orderStatus", "6");
			return ApiServer.ok("");
		});
	}

	/** A one-yuan order (ordertype 5) was paid from the balance. */
	static void onPaid(ApiServer s, JSONObject order) {
		JSONObject sp = s.find("specials", "goodsId", order.getString("goodsId"));
		JSONObject u = s.find("users", "userId", order.getString("userId"));
		int num = order.getIntValue("myNum"), already = sp.getIntValue("alreadyNum");
		if (!order.getString("qihao").equals(sp.getString("currentIssue")) || num > left(sp)) {
			// the places went to others since the order was made: the payment goes back
			u.put("moneyAccount", ApiServer.money(u.getDoubleValue("moneyAccount") + order.getDoubleValue("orderTotalPrice")));
			WalletApi.moneyRecord(s, u, "7", order.getDoubleValue("orderTotalPrice"), order.getString("orderSN"));
			order.put("orderStatus", "3");
			order.put("tegouCodes", "");
			return;
		}
		StringBuilder codes = new StringBuilder();
		for (int i = 1; i <= num; i++)
			codes.append(i == 1 ? "" : ",").append(10000000 + already + i);
		order.put("tegouCodes", codes.toString());
		sp.put("alreadyNum", String.valueOf(already + num));
		JSONObject rec = new JSONObject(true);
		rec.put("goodsId", sp.getString("goodsId"));
		rec.put("qihao", order.getString("qihao"));
		rec.put("userName", name(u));
		rec.put("times", String.valueOf(num));
		rec.put("submitDate", ApiServer.now());
		s.list("specialRecords").add(rec);
		if (left(sp) == 0)
			draw(s, sp);
	}

	/** Draws the current issue: one of its codes wins; the issue moves on. */
	private static void draw(ApiServer s, JSONObject sp) {
		String issue = sp.getString("currentIssue");
		String openCode = String.valueOf(10000001 + RANDOM.nextInt(sp.getIntValue("totalNum")));
		String winner = "";
		JSONArray orders = new JSONArray();
		for (Object o : s.list("orders")) {
			JSONObject order = (JSONObject) o;
			if ("5".equals(order.getString("ordertype")) && sp.getString("goodsId").equals(order.getString("goodsId"))
					&& issue.equals(order.getString("qihao")) && "1".equals(order.getString("orderStatus"))) {
				orders.add(order);
				if (Arrays.asList(order.getString("tegouCodes").split(",")).contains(openCode))
					winner = name(s.find("users", "userId", order.getString("userId")));
			}
		}
		for (Object o : orders) {
			JSONObject order = (JSONObject) o;
			order.put("orderStatus", Arrays.asList(order.getString("tegouCodes").split(",")).contains(openCode) ? "5" : "2");
			order.put("openCode", openCode);
			order.put("winner", winner);
			order.put("openDate", ApiServer.now());
		}
		sp.put("currentIssue", String.valueOf(Integer.parseInt(issue) + 1));
		sp.put("alreadyNum", "0");
	}

	/** A special in the shape of online goods, for the goods pages its screens open (Goods/getOnlineGoodsDetail, Goods/showGoodsDetail). */
	static JSONObject asGoods(ApiServer s, String goodsId) {
		JSONObject sp = s.find("specials", "goodsId", goodsId);
		if (sp == null)
			return null;
		JSONObject g = (JSONObject) sp.clone();
		g.put("goodsSn", sp.getString("goodsId"));
		g.put("marketPrice", sp.getString("shopPrice"));
		g.put("saleCount", String.valueOf(sp.getIntValue("alreadyNum")));
		g.put("goodsStock", String.valueOf(left(sp)));
		g.put("isziti", "0");
		g.put("goodImg", sp.getJSONArray("img"));
		return g;
	}

	private static int left(JSONObject sp) {
		return sp.getIntValue("totalNum") - sp.getIntValue("alreadyNum");
	}

	private static String name(JSONObject u) {
		String n = u.getString("nickName");
		return n == null || n.isEmpty() ? u.getString("userName") : n;
	}

	/** The user's paid one-yuan orders, oldest first. */
	private static java.util.List<JSONObject> paidOrders(ApiServer s, String userId) {
		java.util.List<JSONObject> out = new java.util.ArrayList<JSONObject>();
		for (Object o : s.list("orders")) {
			JSONObject order = (JSONObject) o;
			if ("5".equals(order.getString("ordertype")) && userId.equals(order.getString("userId")) && order.getString("myNum") != null
					&& !"0".equals(order.getString("orderStatus")))
				out.add(order);
		}
		return out;
	}

	/** The one-yuan order a request names (orderid) if it is the requesting user's. */
	private static JSONObject own(ApiServer s, ApiServer.Req r) {
		JSONObject order = s.find("orders", "orderId", r.get("orderid"));
		return order == null || !"5".equals(order.getString("ordertype")) || !order.getString("userId").equals(r.get("userid")) ? null : order;
	}
}
