package com.synevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;

import com.alibaba.fastjson.JSONObject;
import com.synevik.activity.CertificationActivity;
import com.synevik.activity.ChooseRegisterActivity;
import com.synevik.activity.EmailRegisterActivity;
import com.synevik.activity.EmailRegisterActivity1;
import com.synevik.activity.EmailRegisterActivity3;
import com.synevik.activity.ForgetPwdActivity;
import com.synevik.activity.ForgetPwdActivity2;
import com.synevik.activity.LoginActivity;
import com.synevik.activity.MainActivity;
import com.synevik.activity.RegisterActivity;
import com.synevik.activity.RegisterActivity1;
import com.synevik.activity.RegisterActivity2;
import com.synevik.activity.SettingActivity;
import com.synevik.activity.WebViewActivity;
import com.synevik.config.ProjectApplication;

/** Login (password, SMS code, WeChat), registration by phone or e-mail, forgotten password, logout. */
public class AccountTest extends AppTestBase {

	@Test
	public void registersByPhoneLogsOutAndLogsInAgain() {
		// This goes from the login screen through the register chooser to phone registration. Each
		// follow also checks which screen was opened.
		Activity login = start(LoginActivity.class, new Intent());
		click(login, R.id.title_right_but);
		Activity choose = follow(login, ChooseRegisterActivity.class);
		click(choose, R.id.reg_phone_txt);
		Activity reg = follow(choose, RegisterActivity.class);
		click(reg, R.id.reg_agree_link);
		WebViewActivity web = follow(reg, WebViewActivity.class);
		// The agreement link loads a URL built from the api.host property. The expected value
		// keeps the double slash the app produces.
		assertEquals(System.getProperty("api.host") + "/api.php//User/registerCare",
				shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
		type(reg, R.id.register_username_et, "13912345678");
		((CheckBox) reg.findViewById(R.id.register_cb)).setChecked(true);
		click(reg, R.id.reg_send_but);
		// The first settle delivers the reply to the code request. The second one, after follow,
		// lets the next screen finish its own start-up request.
		settle(api);
		Activity reg1 = follow(reg, RegisterActivity1.class);
		settle(api);
		// The phone number is shown with its middle four digits masked.
		assertTrue(text(reg1.getWindow().getDecorView()).contains("验证码已发送到139****5678"));
		// The correct code is read back from api for this phone.
		type(reg1, R.id.register_code_txt, api.codeFor("13912345678"));
		click(reg1, R.id.reg_send_code_but);
		Activity reg2 = follow(reg1, RegisterActivity2.class);
		type(reg2, R.id.register_username_et, "alice");
		type(reg2, R.id.reg_pwd_et, "secret1");
		click(reg2, R.id.reg_submit_but);
		settle(api);
		follow(reg2, CertificationActivity.class);
		JSONObject u = api.find("users", "userName", "alice");
		assertEquals("13912345678", u.getString("mobilePhone"));
		// Finishing registration also logs the new user in, so the saved userId matches the new
		// record.
		assertEquals(u.getString("userId"), ProjectApplication.save.userId);

		SettingActivity setting = start(SettingActivity.class, new Intent());
		// Logging out clears save.userId to "" and returns to the login screen.
		click(setting, R.id.setting_logout_but);
		assertEquals("", ProjectApplication.save.userId);
		login = follow(setting, LoginActivity.class);
		// the screen remembers the phone and password registration used
		assertEquals("13912345678", ((TextView) login.findViewById(R.id.login_username_et)).getText().toString());
		// The remembered password fills the field, so tapping login alone is enough.
		click(login, R.id.login_but);
		settle(api);
		assertTrue(login.isFinishing());
		// Robolectric does not deliver activity results by itself. The login screen's result code
		// and intent are handed back to the settings screen, which then opens MainActivity.
		shadowOf(setting).receiveResult(new Intent(setting, LoginActivity.class), shadowOf(login).getResultCode(),
				shadowOf(login).getResultIntent());
		MainActivity main = follow(setting, MainActivity.class);
		((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(4);
		settle(api);
		assertTrue(text(main.getWindow().getDecorView()).contains("alice"));
		assertEquals(u.getString("userId"), ProjectApplication.save.userId);
	}

	@Test
	public void logsInWithAnSmsCode() {
		Activity login = start(LoginActivity.class, new Intent());
		// reg_tv switches the same login screen to its code-login form. That is why the later
		// fields and buttons are looked up on login.
		click(login, R.id.reg_tv);
		click(login, R.id.reg_agree_link);
		// The agreement link passes its target as the "address" extra of WebViewActivity.
		assertTrue(follow(login, WebViewActivity.class).getIntent().getStringExtra("address").endsWith("/User/registerCare"));
		type(login, R.id.trg_username_et, "13800000000");
		click(login, R.id.reg_getcode_btn);
		settle(api);
		type(login, R.id.reg_pwd_et, api.codeFor("13800000000"));
		click(login, R.id.reg_but);
		settle(api);
		follow(login, MainActivity.class);
		// 13800000000 belongs to user 1. The nickname comes from that stored record.
		assertEquals("1", ProjectApplication.save.userId);
		assertEquals("演示用户", ProjectApplication.save.nickName);
	}

	@Test
	public void logsInWithWeChat() {
		// The property supplies the union id that the new user is looked up by. It is cleared in
		// finally so that a failure cannot leak it into later tests.
		System.setProperty("umeng.account", "wx-union-7,张三");
		try {
			Activity login = start(LoginActivity.class, new Intent());
			click(login, R.id.login_wx_btn);
			settle(api);
			follow(login, MainActivity.class);
		} finally {
			System.clearProperty("umeng.account");
		}
		JSONObject u = api.find("users", "unionid", "wx-union-7");
		// After the WeChat sign-in, a user with this union id exists and is the one logged in. Its
		// nickname is the fixed "微信用户", not the name in the property.
		assertEquals(u.getString("userId"), ProjectApplication.save.userId);
		assertEquals("微信用户", ProjectApplication.save.nickName);
	}

	@Test
	public void registersByEmail() {
		// The shareId extra of the chooser is carried through to the registration and stored as
		// the new user's sharer.
		Intent choose = new Intent().putExtra("shareId", "1");
		Activity chooser = start(ChooseRegisterActivity.class, choose);
		click(chooser, R.id.reg_email_txt);
		Activity reg = follow(chooser, EmailRegisterActivity.class);
		type(reg, R.id.register_username_et, "bob@mail.example");
		((CheckBox) reg.findViewById(R.id.register_cb)).setChecked(true);
		click(reg, R.id.reg_send_but);
		settle(api);
		Activity reg1 = follow(reg, EmailRegisterActivity1.class);
		// a wrong code is refused and the screen stays for another try
		type(reg1, R.id.register_code_txt, "000000");
		click(reg1, R.id.reg_send_code_but);
		settle(api);
		// The wrong code leaves no next screen, so the correct code can be typed on reg1 again.
		assertEquals("验证码错误", toast());
		assertFalse(reg1.isFinishing());
		type(reg1, R.id.register_code_txt, api.codeFor("bob@mail.example"));
		click(reg1, R.id.reg_send_code_but);
		settle(api);
		Activity reg3 = follow(reg1, EmailRegisterActivity3.class);
		type(reg3, R.id.register_username_et, "bob");
		type(reg3, R.id.reg_pwd_et, "secret2");
		click(reg3, R.id.reg_submit_but);
		settle(api);
		follow(reg3, CertificationActivity.class);
		JSONObject u = api.find("users", "email", "bob@mail.example");
		assertEquals("bob", u.getString("userName"));
		assertEquals("1", u.getString("sharer"));
		assertEquals(u.getString("userId"), ProjectApplication.save.userId);
	}

	@Test
	public void resetsAForgottenPasswordByPhoneOrEmail() {
		// The first reset goes by user 1's phone and is checked directly against the stored
		// password.
		resetPassword("13800000000", "newpass1");
		assertEquals("newpass1", api.find("users", "userId", "1").getString("password"));
		// The second reset goes by e-mail to the same account. Only the latest password should
		// then work for "demo".
		resetPassword("demo@synevik.example", "newpass2");
		assertEquals("密码设置成功，请重新登录", toast());
		// login returns null when the screen stays open, which shows the earlier password was
		// replaced.
		assertNull(login("demo", "newpass1"));
		follow(login("demo", "newpass2"), MainActivity.class);
	}

	@Test
	public void refusesAWrongCode() {
		Activity login = start(LoginActivity.class, new Intent());
		click(login, R.id.reg_tv);
		type(login, R.id.trg_username_et, "13800000000");
		click(login, R.id.reg_getcode_btn);
		settle(api);
		// "000000" is used as a code that does not match the one issued.
		type(login, R.id.reg_pwd_et, "000000");
		click(login, R.id.reg_but);
		settle(api);
		assertEquals("验证码错误", toast());
		assertEquals("", ProjectApplication.save.userId);

		// A code is issued for this phone first, so the register request has a real code to be
		// compared against.
		api.newCode("13912345678");
		// The registration form is opened directly with phone and code extras, skipping the
		// earlier screens.
		Activity reg2 = start(RegisterActivity2.class, new Intent().putExtra("phone", "13912345678").putExtra("code", "000000"));
		type(reg2, R.id.register_username_et, "carol");
		type(reg2, R.id.reg_pwd_et, "secret3");
		click(reg2, R.id.reg_submit_but);
		settle(api);
		assertEquals("验证码错误", toast());
		assertNull(api.find("users", "userName", "carol"));

		Activity forget = start(ForgetPwdActivity.class, new Intent());
		type(forget, R.id.forget_pwd_txt, "demo@synevik.example");
		click(forget, R.id.forget_pwd_getcode_btn);
		settle(api);
		type(forget, R.id.forget_pwd_pwd_et, "000000");
		click(forget, R.id.forget_pwd_val);
		settle(api);
		assertEquals("验证码错误", toast());
		// With no next activity, the second reset screen was never opened after the wrong code.
		assertNull(shadowOf(forget).getNextStartedActivity());
	}

	@Test
	public void refusesATakenPhoneOrName() {
		// 13800000000 already belongs to user 1, so the code request is refused.
		Activity reg = start(RegisterActivity.class, new Intent());
		type(reg, R.id.register_username_et, "13800000000");
		((CheckBox) reg.findViewById(R.id.register_cb)).setChecked(true);
		click(reg, R.id.reg_send_but);
		settle(api);
		assertEquals("该手机号已注册", toast());
		assertNull(shadowOf(reg).getNextStartedActivity());

		api.newCode("13912345678");
		Activity reg2 = start(RegisterActivity2.class, new Intent().putExtra("phone", "13912345678")
				.putExtra("code", api.codeFor("13912345678")));
		type(reg2, R.id.register_username_et, "demo");
		type(reg2, R.id.reg_pwd_et, "secret3");
		click(reg2, R.id.reg_submit_but);
		settle(api);
		assertEquals("用户名已存在，请重新输入", toast());
		// No user was created with the new phone.
		assertNull(api.find("users", "mobilePhone", "13912345678"));
	}

	@Test
	public void refusesAWrongPasswordOrAnUnknownName() {
		assertNull(login("demo", "654321"));
		assertEquals("用户名或密码错误", toast());
		// An unknown name gets the same message as a wrong password, and neither logs anyone in.
		assertNull(login("nobody", "123456"));
		assertEquals("用户名或密码错误", toast());
		assertEquals("", ProjectApplication.save.userId);
	}

	/**
	 * codeFor is keyed by the same target typed into the form, so the same flow works for a phone
	 * or an e-mail. The new password is typed twice, as the form needs.
	 */
	private void resetPassword(String target, String pwd) {
		Activity forget = start(ForgetPwdActivity.class, new Intent());
		type(forget, R.id.forget_pwd_txt, target);
		click(forget, R.id.forget_pwd_getcode_btn);
		settle(api);
		type(forget, R.id.forget_pwd_pwd_et, api.codeFor(target));
		click(forget, R.id.forget_pwd_val);
		settle(api);
		Activity forget2 = follow(forget, ForgetPwdActivity2.class);
		type(forget2, R.id.forget_pwd_new, pwd);
		type(forget2, R.id.forget_pwd_confirm, pwd);
		click(forget2, R.id.forget_pwd_submit);
		settle(api);
		// The second screen finishes only when the reset is accepted.
		assertTrue(forget2.isFinishing());
	}

	/** Logs in through LoginActivity; the screen, or null when it stayed. */
	private Activity login(String name, String pwd) {
		Activity login = start(LoginActivity.class, new Intent());
		type(login, R.id.login_username_et, name);
		type(login, R.id.login_pwd_et, pwd);
		click(login, R.id.login_but);
		settle(api);
		// Finishing is how the login screen signals success. A screen that stays open means the
		// login was refused.
		return login.isFinishing() ? login : null;
	}
}
