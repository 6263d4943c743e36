// Part of the API stand-in: security settings (password, phone, e-mail, real-name certification).
package apiserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class SecurityApi {

	static void register(ApiServer s) {
		s.on("User/getsafeleval", r -> {
			JSONObject u = s.user(r);
			if (u == null)
				return ApiServer.notLogin();
			// one point each: a strong password (8+ with letters and digits), a phone, an e-mail, certified
			String pwd = u.getString("password") == null ? "" : u.getString("password");
			int points = (pwd.length() >= 8 && pwd.matches(".*[A-Za-z].*") && pwd.matches(".*[0-9].*") ? 1 : 0)
					+ (empty(u.getString("mobilePhone")) ? 0 : 1) + (empty(u.getString("email")) ? 0 : 1)
					+ ("3".equals(u.getString("userStatus")) ? 1 : 0);
			JSONObject data = new JSONObject();
			data.put("msg", points <= 1 ? "低" : points < 4 ? "中" : "高");
			return ApiServer.ok(data);
		});
		s.on("User/savepassword", r -> {
			JSONObject u = s.user(r);
			if (u == null)
				return ApiServer.notLogin();
			String pwd = r.get("newpassword");
			if (!u.getString("password").equals(r.get("oldpassword")))
				return ApiServer.fail(0, "原密码错误");
			if (pwd == null || pwd.length() < 6 || pwd.contains(" "))
				return ApiServer.fail(0, "密码最少6位数");
			if (!pwd.equals(r.get("confirmpassword")))
				return ApiServer.fail(0, "两次密码输入不一致");
			u.put("password", pwd);
			return ApiServer.ok("");
		});

		// binding a first phone or e-mail: a code to the new one
		s.on("User/ajaxsendphonoverify", r -> sendTo(s, null, "mobilePhone", r.get("phonenum")));
		s.on("User/bandphone", r -> bind(s, s.user(r), "mobilePhone", r.get("phonenum"), r.get("verifynum")));
		s.on("User/sendemailverify", r -> sendTo(s, s.user(r), "email", r.get("preEmail")));
		s.on("User/emailverify", r -> bind(s, s.user(r), "email", r.get("email"), r.get("verifynum")));

		// changing them: a code to the old one, checked, then a code to the new one
		s.on("User/changeBindPhone", r -> sendOld(s, s.user(r), "mobilePhone", r.get("mobileNumber")));
		s.on("User/checkPrePhone", r -> checkOld(s, s.find("users", "mobilePhone", r.get("mobileNumber")), "mobilePhone", r.get("code")));
		s.on("User/bindNewPhone", r -> sendNew(s, s.user(r), "mobilePhone", r.get("newPhoneNum")));
		s.on("User/checkNewPhone", r -> bindNew(s, s.user(r), "mobilePhone", r.get("mobileNumer"), r.get("code")));
		s.on("User/changeBindEmail", r -> sendOld(s, s.user(r), "email", r.get("preEmail")));
		s.on("User/checkPreEmail", r -> checkOld(s, s.user(r), "email", r.get("code")));
		s.on("User/bindNewEmail", r -> sendNew(s, s.user(r), "email", r.get("newEmail")));
		s.on("User/checkNewEmail", r -> bindNew(s, s.user(r), "email", r.get("newEmail"), r.get("code")));

		s.on("User/certUserInfoPhotoUpdate", r -> {
			JSONObject u = s.user(r);
			if (u == null)
				return ApiServer.notLogin();
			byte[] img = r.files.get("img");
			if (img == null || img.length == 0 || r.get("stat") == null)
				return ApiServer.ok("");
			JSONObject photo = new JSONObject(true);
			photo.put("photoId", s.nextId("certPhotos", "photoId"));
			photo.put("userId", u.getString("userId"));
			photo.put("path", "cert/" + u.getString("userId") + "/" + r.get("stat") + photo.getString("photoId") + ".jpg");
			photo.put("size", img.length);
			s.list("certPhotos").add(photo);
			return ApiServer.ok(s.keep(photo.getString("path"), img));
		});
		s.on("User/certUserInfoGoTo", r -> {
			JSONObject u = s.user(r);
			if (u == null)
				return ApiServer.notLogin();
			String status = u.getString("userStatus");
			if ("1".equals(status) || "3".equals(status))
				return ApiServer.fail(0, "1".equals(status) ? "认证审核中，请勿重复提交" : "已通过实名认证");
			JSONObject county = s.find("areas", "areaId", r.get("countyId"));
			JSONObject city = county == null ? null : s.find("areas", "areaId", county.getString("parentId"));
			JSONObject province = city == null ? null : s.find("areas", "areaId", city.getString("parentId"));
			if (province == null)
				return ApiServer.fail(0, "请选择所在地区");
			if (empty(r.get("realName")) || empty(r.get("CertId")) || empty(r.get("address")))
				return ApiServer.fail(0, "请填写完整的认证信息");
			for (String k : new String[] { "CertFacePhoto", "CertBackPhoto", "CertHandPhoto" }) {
				JSONObject photo = s.find("certPhotos", "path", r.get(k));
				if (photo == null || !u.getString("userId").equals(photo.getString("userId")))
					return ApiServer.fail(0, "请上传证件照片");
			}
			JSONObject c = s.find("certifications", "userId", u.getString("userId"));
			if (c == null) {
				c = new JSONObject(true);
				c.put("userId", u.getString("userId"));
				s.list("certifications").add(c);
			}
			c.put("realname", r.get("realName"));
			c.put("province", province.getString("areaName"));
			c.put("city", city.getString("areaName"));
			c.put("county", county.getString("areaName"));
			c.put("address", r.get("address"));
			c.put("certName", r.get("CertType"));
			c.put("certDate", "0".equals(r.get("CertDateType")) ? "0" : "1");
			c.put("certDate2", "0".equals(r.get("CertDateType")) ? "" : r.get("CertTime"));
			c.put("certId", r.get("CertId"));
			c.put("certFacePhoto", r.get("CertFacePhoto"));
			c.put("certBackPhoto", r.get("CertBackPhoto"));
			c.put("certHandPhoto", r.get("CertHandPhoto"));
			c.put("submitTime", ApiServer.now());
			u.put("userStatus", "1");
			return ApiServer.ok("");
		});
		s.on("User/getidentification", r -> {
			JSONObject u = s.user(r);
			if (u == null)
				return ApiServer.notLogin();
			JSONArray data = new JSONArray();
			JSONObject c = s.find("certifications", "userId", u.getString("userId"));
			if (c != null) {
				JSONObject bean = new JSONObject(true);
				for (String k : new String[] { "realname", "province", "city", "county", "address", "certName", "certDate",
						"certDate2", "certId", "certFacePhoto", "certBackPhoto", "certHandPhoto" })
					bean.put(k, c.getString(k));
				data.add(bean);
			}
			return ApiServer.ok(data);
		});
	}

	private static boolean empty(String s) {
		return s == null || s.isEmpty();
	}

	/** Whether another user than u has this phone or e-mail. */
	private static boolean taken(ApiServer s, JSONObject u, String field, String value) {
		JSONObject other = s.find("users", field, value);
		return other != null && (u == null || !other.getString("userId").equals(u.getString("userId")));
	}

	private static JSONObject sendTo(ApiServer s, JSONObject u, String field, String target) {
		String what = "email".equals(field) ? "邮箱" : "手机号";
		if (empty(target))
			return ApiServer.fail(0, "请输入" + what);
		if (taken(s, u, field, target))
			return ApiServer.fail(0, "该" + what + "已被绑定");
		s.newCode(target);
		return ApiServer.ok("");
	}

	private static JSONObject bind(ApiServer s, JSONObject u, String field, String target, String code) {
		if (u == null)
			return ApiServer.notLogin();
		if (taken(s, u, field, target))
			return ApiServer.fail(0, "email".equals(field) ? "该邮箱已被绑定" : "该手机号已被绑定");
		if (!s.checkCode(target, code))
			return ApiServer.fail(0, "验证码错误");
		u.put(field, target);
		return ApiServer.ok("");
	}

	private static JSONObject sendOld(ApiServer s, JSONObject u, String field, String old) {
		if (u == null)
			return ApiServer.notLogin();
		if (empty(old) || !old.equals(u.getString(field)))
			return ApiServer.fail(0, "email".equals(field) ? "输入的邮箱与绑定邮箱不符" : "输入的手机号与绑定手机号不符");
		s.newCode(old);
		return ApiServer.ok("");
	}

	/** The code sent to the user's current phone or e-mail; passing it allows binding a new one. */
	private static JSONObject checkOld(ApiServer s, JSONObject u, String field, String code) {
		if (u == null || !s.checkCode(u.getString(field), code))
			return ApiServer.fail(0, "验证码错误");
		u.put(field + "Verified", "1");
		return ApiServer.ok("");
	}

	private static JSONObject sendNew(ApiServer s, JSONObject u, String field, String target) {
		if (u == null)
			return ApiServer.notLogin();
		if (!"1".equals(u.getString(field + "Verified")))
			return ApiServer.fail(0, "请先验证原绑定");
		return sendTo(s, u, field, target);
	}

	private static JSONObject bindNew(ApiServer s, JSONObject u, String field, String target, String code) {
		if (u == null)
			return ApiServer.notLogin();
		if (!"1".equals(u.getString(field + "Verified")))
			return ApiServer.fail(0, "请先验证原绑定");
		JSONObject reply = bind(s, u, field, target, code);
		if (reply.getIntValue("code") == 200)
			u.remove(field + "Verified");
		return reply;
	}
}
