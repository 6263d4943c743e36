// Part of the API stand-in: login, registration, forgotten password.
package apiserver;

import java.util.UUID;

import com.alibaba.fastjson.JSONObject;

class AccountApi {

	static void register(ApiServer s) {
		s.on("Login/Login", r -> {
			String name = r.get("username");
			JSONObject u = byName(s, name);
			if (u == null && name != null)
				u = name.contains("@") ? s.find("users", "email", name) : s.find("users", "mobilePhone", name);
			if (u == null || u.getString("password").isEmpty() || !u.getString("password").equals(r.get("password")))
				return ApiServer.fail(0, "用户名或密码错误");
			return session(u);
		});
		s.on("Login/getCode", r -> {
			if (!isPhone(r.get("mobile")))
				return ApiServer.fail(0, "手机号码格式不正确");
			s.newCode(r.get("mobile"));
			return ApiServer.ok("");
		});
		s.on("Login/quickLogin", r -> {
			String mobile = r.get("mobile");
			if (!s.checkCode(mobile, r.get("code")))
				return ApiServer.fail(0, "验证码错误");
			JSONObject u = s.find("users", "mobilePhone", mobile);
			if (u != null)
				return session(u);
			// an unknown phone: a new account named after it (201)
			JSONObject data = session(newUser(s, mobile, "", mobile, ""));
			data.put("code", 201);
			return data;
		});
		s.on("Login/wxLogin", r -> {
			String unionid = r.get("unionid");
			if (unionid == null || unionid.isEmpty())
				return ApiServer.fail(0, "微信授权失败");
			JSONObject u = s.find("users", "unionid", unionid);
			if (u == null) {
				u = newUser(s, "wx" + unionid, "", "", "");
				u.put("unionid", unionid);
				u.put("nickName", "微信用户");
			}
			return session(u);
		});

		s.on("Register/userCheck", r -> {
			if (!isPhone(r.get("mobile")))
				return ApiServer.fail(0, "手机号码格式不正确");
			return s.find("users", "mobilePhone", r.get("mobile")) != null ? ApiServer.fail(0, "该手机号已注册") : ApiServer.ok("");
		});
		s.on("Register/registerOne", r -> {
			if (!isPhone(r.get("mobile")))
				return ApiServer.fail(0, "手机号码格式不正确");
			if (s.find("users", "mobilePhone", r.get("mobile")) != null)
				return ApiServer.fail(0, "该手机号已注册");
			s.newCode(r.get("mobile"));
			return ApiServer.ok("");
		});
		s.on("Register/userNameCheck", r -> r.get("username") == null || r.get("username").isEmpty() || byName(s, r.get("username")) != null
				? ApiServer.fail(0, "用户名已存在") : ApiServer.ok(""));
		s.on("Register/registerEmailThree", r -> {
			String sharer = r.get("sharer");
			JSONObject u = s.find("users", "userId", sharer);
			if (u == null)
				u = byName(s, sharer);
			if (u == null)
				u = s.find("users", "mobilePhone", sharer);
			if (u == null)
				return ApiServer.fail(0, "分享人不存在");
			JSONObject data = new JSONObject();
			data.put("userId", u.getString("userId"));
			return ApiServer.ok(data);
		});
		s.on("Register/registerTow", r -> {
			String mobile = r.get("mobile");
			if (!isPhone(mobile) || s.find("users", "mobilePhone", mobile) != null)
				return ApiServer.fail(0, "该手机号已注册");
			JSONObject refused = checkNew(s, r);
			if (refused != null)
				return refused;
			if (!s.checkCode(mobile, r.get("code")))
				return ApiServer.fail(0, "验证码错误");
			return session(newUser(s, r.get("username"), r.get("password"), mobile, "", r.get("shares")));
		});
		s.on("Register/registerEmailOne", r -> {
			String email = r.get("email");
			if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
				return ApiServer.fail(0, "邮箱格式不正确");
			if (s.find("users", "email", email) != null)
				return ApiServer.fail(0, "该邮箱已注册");
			s.newCode(email);
			return ApiServer.ok("");
		});
		s.on("Register/registerEmailTow", r -> {
			if (!s.checkCode(r.get("email"), r.get("code")))
				return ApiServer.fail(0, "验证码错误");
			s.list("verifiedEmails").add(r.get("email"));
			return ApiServer.ok("");
		});
		s.on("Register/registerEmailFour", r -> {
			String email = r.get("email");
			if (!s.list("verifiedEmails").contains(email))
				return ApiServer.fail(0, "请先验证邮箱");
			if (s.find("users", "email", email) != null)
				return ApiServer.fail(0, "该邮箱已注册");
			JSONObject refused = checkNew(s, r);
			if (refused != null)
				return refused;
			s.list("verifiedEmails").remove(email);
			return session(newUser(s, r.get("username"), r.get("password"), "", email, r.get("sharer")));
		});

		s.on("User/getBackPwdMobile", r -> {
			if (s.find("users", "mobilePhone", r.get("mobileNo")) == null)
				return ApiServer.fail(0, "该手机号未注册");
			s.newCode(r.get("mobileNo"));
			return ApiServer.ok("");
		});
		s.on("User/getBackPwdEmail", r -> {
			if (s.find("users", "email", r.get("email")) == null)
				return ApiServer.fail(0, "该邮箱未注册");
			s.newCode(r.get("email"));
			return ApiServer.ok("");
		});
		s.on("User/getBackPwdMobileVerify", r -> verified(s, s.find("users", "mobilePhone", r.get("mobileNo")), r.get("mobileNo"), r.get("code")));
		s.on("User/getBackPwdEmailVerify", r -> verified(s, s.find("users", "email", r.get("email")), r.get("email"), r.get("code")));
		s.on("User/confirmNewPwd", r -> {
			JSONObject u = s.user(r);
			String pwd = r.get("pwd");
			if (u == null || !s.list("pwdResets").contains(u.getString("userId")))
				return ApiServer.fail(0, "请先验证手机号或邮箱");
			if (pwd == null || pwd.length() < 6 || !pwd.equals(r.get("confirmpwd")))
				return ApiServer.fail(0, "两次密码输入不一致或少于6位");
			s.list("pwdResets").remove(u.getString("userId"));
			u.put("password", pwd);
			return ApiServer.ok("");
		});

		s.on("User/registerCare", r -> "<html><head><title>会员注册协议</title></head><body><h3>会员注册协议</h3>"
				+ "<p>注册即表示您同意遵守本商城的服务条款，妥善保管账号与密码，并对账号下的行为负责。</p></body></html>");
		s.on("User/registerShowPage", r -> {
			JSONObject u = s.find("users", "userId", r.get("sharerId"));
			String who = u == null ? "好友" : u.getString("nickName");
			return "<html><head><title>邀请注册</title></head><body><h3>" + who + "邀请您注册</h3>"
					+ "<p>下载APP，注册时填写分享人ID：" + (u == null ? "" : u.getString("userId")) + "</p></body></html>";
		});
	}

	private static boolean isPhone(String s) {
		return s != null && s.matches("1\\d{10}");
	}

	private static JSONObject byName(ApiServer s, String name) {
		return s.find("users", "userName", name);
	}

	/** The refusal of a new account's name or password, or null. */
	private static JSONObject checkNew(ApiServer s, ApiServer.Req r) {
		String name = r.get("username"), pwd = r.get("password");
		if (name == null || !name.matches("[\u4E00-\u9FA5A-Za-z0-9]+"))
			return ApiServer.fail(0, "用户名仅支持汉字、字母与数字的组合");
		if (byName(s, name) != null)
			return ApiServer.fail(0, "用户名已存在");
		if (pwd == null || pwd.length() < 6)
			return ApiServer.fail(0, "密码最少6位数");
		return null;
	}

	private static JSONObject verified(ApiServer s, JSONObject u, String target, String code) {
		if (u == null)
			return ApiServer.fail(0, "账号不存在");
		if (!s.checkCode(target, code))
			return ApiServer.fail(0, "验证码错误");
		s.list("pwdResets").add(u.getString("userId"));
		JSONObject data = new JSONObject();
		data.put("userId", u.getString("userId"));
		return ApiServer.ok(data);
	}

	private static JSONObject newUser(ApiServer s, String name, String pwd, String phone, String email) {
		return newUser(s, name, pwd, phone, email, "");
	}

	private static JSONObject newUser(ApiServer s, String name, String pwd, String phone, String email, String sharer) {
		JSONObject u = new JSONObject(true);
		u.put("userId", s.nextId("users", "userId"));
		u.put("userName", name);
		u.put("password", pwd);
		u.put("nickName", name);
		u.put("mobilePhone", phone);
		u.put("email", email);
		u.put("userRank", "0");
		u.put("userPhoto", "");
		u.put("userStatus", "0");
		u.put("token", "");
		for (String k : new String[] { "moneyAccount", "couponBalance", "pBalance", "pvBalance" })
			u.put(k, "0.00");
		u.put("sharer", sharer == null ? "" : sharer);
		u.put("regTime", ApiServer.now());
		s.list("users").add(u);
		return u;
	}

	/** The login answer: a new token and the user's keys the app keeps. */
	private static JSONObject session(JSONObject u) {
		u.put("token", UUID.randomUUID().toString().replace("-", ""));
		JSONObject data = new JSONObject(true);
		for (String k : new String[] { "token", "userId", "nickName", "userName", "userPhoto", "mobilePhone", "userRank", "email" })
			data.put(k, u.getString(k));
		return ApiServer.ok(data);
	}
}
