// Part of the API stand-in: the user's account (login, registration, security, balances).
package apiserver;

import com.alibaba.fastjson.JSONObject;

class UserApi {

	static void register(ApiServer s) {
		s.on("NewVersionApp/getUserMoney", r -> {
			JSONObject u = s.user(r);
			if (u == null)
				return ApiServer.notLogin();
			JSONObject data = new JSONObject(true);
			for (String k : new String[] { "pvBalance", "pBalance", "couponBalance", "moneyAccount" })
				data.put(k, u.getString(k));
			return ApiServer.ok(data);
		});
		s.on("User/getuserStatus", r -> {
			JSONObject u = s.user(r);
			if (u == null)
				return ApiServer.notLogin();
			JSONObject data = new JSONObject();
			data.put("userStatus", u.getString("userStatus"));
			return ApiServer.ok(data);
		});
	}
}
