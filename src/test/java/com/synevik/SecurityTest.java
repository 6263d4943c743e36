/*
 * Tests the security screens against user 1's record in the api: changing the password, binding
 * and changing phone and e-mail with codes from api.codeFor, and real-name certification with
 * three photos. Several tests edit the user record through user() before calling loginAs, so the
 * screens start from that state. safe() opens SafeActivity and settles its load. Each test reopens
 * it to see the safety level, masked phone or certification state written by the step before.
 */
package com.synevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Spinner;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import com.alibaba.fastjson.JSONObject;
import com.synevik.WheelView.WheelView;
import com.synevik.activity.BindEmailActivity;
import com.synevik.activity.BindPhoneActivity;
import com.synevik.activity.CertificationActivity;
import com.synevik.activity.CertificationInfoActivity;
import com.synevik.activity.ChangeEmailActivity;
import com.synevik.activity.ChangePhoneActivity;
import com.synevik.activity.ChangePwdActivity;
import com.synevik.activity.LoginActivity;
import com.synevik.activity.MainActivity;
import com.synevik.activity.SafeActivity;
import com.synevik.activity.SettingActivity;
import com.synevik.view.adress.CityPicker;

/** Security settings: password, phone, e-mail and real-name certification. */
public class SecurityTest extends AppTestBase {

	/**
	 * Returns the live user record, so a put on it changes what later requests read.
	 */
	private JSONObject user() {
		return api.find("users", "userId", "1");
	}

	private SafeActivity safe() {
		SafeActivity safe = start(SafeActivity.class, null);
		settle(api);
		return safe;
	}

	/**
	 * Starts at safety level 中 with a certified user and the masked phone 138****0000. After the
	 * password changes from 123456 to abc12345, the level reads 高.
	 */
	@Test
	public void changesThePasswordWhichThenRaisesTheSafetyLevel() {
		loginAs("1");
		Activity setting = start(SettingActivity.class, null);
		click(setting, R.id.setting_safe_rel);
		SafeActivity safe = follow(setting, SafeActivity.class);
		settle(api);
		String shown = text(safe.getWindow().getDecorView());
		assertTrue(shown, shown.contains("中") && shown.contains("已认证") && shown.contains("138****0000"));
		click(safe, R.id.safe_pwd_rl);
		ChangePwdActivity pwd = follow(safe, ChangePwdActivity.class);
		type(pwd, R.id.change_pwd_old, "123456");
		type(pwd, R.id.change_pwd_new, "abc12345");
		type(pwd, R.id.change_pwd_confirm, "abc12345");
		click(pwd, R.id.change_pwd_submit);
		settle(api);
		assertEquals("密码设置成功", toast());
		assertTrue(pwd.isFinishing());
		assertTrue(text(safe().getWindow().getDecorView()).contains("高"));
		// login takes the new password only
		Activity login = start(LoginActivity.class, new Intent());
		// The old password is tried first, and the screen must still be open before each try.
		// Finishing after the loop therefore shows that only abc12345 was accepted.
		for (String pw : new String[] { "123456", "abc12345" }) {
			assertTrue(!login.isFinishing());
			type(login, R.id.login_username_et, "demo");
			type(login, R.id.login_pwd_et, pw);
			click(login, R.id.login_but);
			settle(api);
		}
		assertTrue(login.isFinishing());
	}

	/**
	 * The empty mobilePhone makes the entry offer binding. After binding, changing is a two-step
	 * flow that first verifies the current number and then a new one.
	 */
	@Test
	public void bindsAPhoneThenChangesIt() {
		user().put("mobilePhone", "");
		loginAs("1");
		SafeActivity safe = safe();
		assertTrue(text(safe.getWindow().getDecorView()).contains("绑定手机"));
		click(safe, R.id.safe_phone_rl);
		BindPhoneActivity bind = follow(safe, BindPhoneActivity.class);
		type(bind, R.id.bind_phone_txt, "13911112222");
		click(bind, R.id.bind_phone_getcode_btn);
		settle(api);
		// api.codeFor returns the code issued for that number by the getcode click.
		type(bind, R.id.bind_phone_pwd_et, api.codeFor("13911112222"));
		click(bind, R.id.bind_phone_val);
		settle(api);
		assertTrue(bind.isFinishing());
		assertEquals("13911112222", user().getString("mobilePhone"));

		safe = safe();
		assertTrue(text(safe.getWindow().getDecorView()).contains("139****2222"));
		click(safe, R.id.safe_phone_rl);
		ChangePhoneActivity change = follow(safe, ChangePhoneActivity.class);
		type(change, R.id.change_phone_txt, "13911112222");
		click(change, R.id.change_phone_getcode_btn);
		settle(api);
		type(change, R.id.change_phone_pwd_et, api.codeFor("13911112222"));
		click(change, R.id.change_phone_val);
		settle(api);
		// The second step's layout becomes visible only once the current number's code is
		// accepted.
		assertEquals(View.VISIBLE, change.findViewById(R.id.change_phone_layout2).getVisibility());
		type(change, R.id.change_phone_txt2, "13733334444");
		click(change, R.id.change_phone_getcode_btn2);
		settle(api);
		type(change, R.id.change_phone_pwd_et2, api.codeFor("13733334444"));
		click(change, R.id.change_phone_val2);
		settle(api);
		assertTrue(change.isFinishing());
		assertEquals("13733334444", user().getString("mobilePhone"));
	}

	/**
	 * The same flow as the phone test, for e-mail; ChangeEmailActivity uses the change_phone view
	 * ids.
	 */
	@Test
	public void bindsAnEmailThenChangesIt() {
		user().put("email", "");
		loginAs("1");
		SafeActivity safe = safe();
		click(safe, R.id.safe_email_rl);
		BindEmailActivity bind = follow(safe, BindEmailActivity.class);
		type(bind, R.id.bind_email_txt, "a@synevik.example");
		click(bind, R.id.bind_email_getcode_btn);
		settle(api);
		type(bind, R.id.bind_email_pwd_et, api.codeFor("a@synevik.example"));
		click(bind, R.id.bind_email_val);
		settle(api);
		assertTrue(bind.isFinishing());
		assertEquals("a@synevik.example", user().getString("email"));

		safe = safe();
		click(safe, R.id.safe_email_rl);
		ChangeEmailActivity change = follow(safe, ChangeEmailActivity.class);
		type(change, R.id.change_phone_txt, "a@synevik.example");
		click(change, R.id.change_phone_getcode_btn);
		settle(api);
		type(change, R.id.change_phone_pwd_et, api.codeFor("a@synevik.example"));
		click(change, R.id.change_phone_val);
		settle(api);
		type(change, R.id.change_phone_txt2, "b@synevik.example");
		click(change, R.id.change_phone_getcode_btn2);
		settle(api);
		type(change, R.id.change_phone_pwd_et2, api.codeFor("b@synevik.example"));
		click(change, R.id.change_phone_val2);
		settle(api);
		assertTrue(change.isFinishing());
		assertEquals("b@synevik.example", user().getString("email"));
	}

	/** Takes a photo for one of the ID slots, through the picture dialog: by camera or from the album. */
	private void photo(CertificationActivity a, int slot, boolean camera) throws Exception {
		// slot is the view id of the ID photo to fill.
		click(a, slot);
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(camera ? R.id.dialog_get_pic_btn_start_camera : R.id.dialog_get_pic_btn_select).performClick();
		Intent asked = shadowOf(a).getNextStartedActivityForResult().intent;
		// For the camera, the screen names the output file in EXTRA_OUTPUT and the picture is
		// written there. For the album, a temp file is made and returned as the result's data Uri.
		File f = camera ? new File(((Uri) asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())
				: File.createTempFile("photo", ".jpg");
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", f);
		// A camera result carries no data, since the file is already at the path the screen asked
		// for.
		shadowOf(a).receiveResult(asked, Activity.RESULT_OK, camera ? null : new Intent().setData(Uri.fromFile(f)));
		settle(api);
	}

	/**
	 * Walks certification from userStatus 0 (未提交) to a submission that sets userStatus 1. It
	 * stores three photos, goes to MainActivity and reads back as 审核中.
	 */
	@Test
	public void submitsACertificationAndReadsItBack() throws Exception {
		user().put("userStatus", "0");
		loginAs("1");
		// External storage is reported mounted before the screens that take the camera photo are
		// opened.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		SafeActivity safe = safe();
		assertTrue(text(safe.getWindow().getDecorView()).contains("未提交"));
		click(safe, R.id.safe_certy_rl);
		CertificationActivity cert = follow(safe, CertificationActivity.class);
		type(cert, R.id.certify_username_txt, "张三");
		click(cert, R.id.certify_province);
		View picker = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_select_citypicker);
		((WheelView) ((CityPicker) picker).getChildAt(0)).setCurrentItem(1);
		((WheelView) ((CityPicker) picker).getChildAt(2)).setCurrentItem(2);
		// Wheel 0 item 1 and wheel 2 item 2 give the area read back later as 浙江省 杭州市 西湖区.
		ShadowDialog.getLatestDialog().findViewById(R.id.title_right_tv).performClick();
		type(cert, R.id.certify_addr_more, "文三路1号");
		((Spinner) cert.findViewById(R.id.certify_card_spinner)).setSelection(1);
		// Ticking this box makes the card validity read 长期 on the info screen.
		click(cert, R.id.certy_card_date_cb);
		type(cert, R.id.certy_card_no, "330106199001011234");
		// One photo comes from the camera and two from the album, so both result paths are
		// covered.
		photo(cert, R.id.certy_photo_front, true);
		photo(cert, R.id.certy_photo_back, false);
		photo(cert, R.id.certy_photo_hand, false);
		click(cert, R.id.certify_submit_btn);
		settle(api);
		assertEquals("认证提交成功，请等待审核", toast());
		assertEquals(MainActivity.class.getName(), shadowOf(cert).getNextStartedActivity().getComponent().getClassName());
		assertEquals("1", user().getString("userStatus"));
		assertEquals(3, api.list("certPhotos").size());

		safe = safe();
		click(safe, R.id.safe_certy_rl);
		CertificationInfoActivity info = follow(safe, CertificationInfoActivity.class);
		settle(api);
		String shown = text(info.getWindow().getDecorView());
		assertTrue(shown, shown.contains("审核中") && shown.contains("张三") && shown.contains("浙江省 杭州市 西湖区")
				&& shown.contains("文三路1号") && shown.contains("身份证") && shown.contains("长期")
				&& shown.contains("330106199001011234"));
	}

	/**
	 * Each wrong input leaves the record as it was: the password stays 123456, the second phone
	 * step stays hidden and the e-mail stays empty. A refused certification (userStatus 2, 未通过)
	 * opens CertificationActivity again.
	 */
	@Test
	public void refusesAWrongOldPasswordAndWrongCodesAndReopensARefusedCertification() {
		loginAs("1");
		ChangePwdActivity pwd = start(ChangePwdActivity.class, null);
		type(pwd, R.id.change_pwd_old, "654321");
		type(pwd, R.id.change_pwd_new, "abc12345");
		type(pwd, R.id.change_pwd_confirm, "abc12345");
		click(pwd, R.id.change_pwd_submit);
		settle(api);
		assertEquals("原密码错误", toast());
		assertEquals("123456", user().getString("password"));

		ChangePhoneActivity change = start(ChangePhoneActivity.class, null);
		type(change, R.id.change_phone_txt, "13800000000");
		click(change, R.id.change_phone_getcode_btn);
		settle(api);
		type(change, R.id.change_phone_pwd_et, "000000");
		click(change, R.id.change_phone_val);
		settle(api);
		assertEquals("验证码错误", toast());
		assertEquals(View.GONE, change.findViewById(R.id.change_phone_layout2).getVisibility());

		user().put("email", "");
		// Login is repeated after the e-mail is emptied, as the other tests do after editing the
		// record.
		loginAs("1");
		BindEmailActivity bind = start(BindEmailActivity.class, null);
		type(bind, R.id.bind_email_txt, "a@synevik.example");
		click(bind, R.id.bind_email_getcode_btn);
		settle(api);
		type(bind, R.id.bind_email_pwd_et, "000000");
		click(bind, R.id.bind_email_val);
		settle(api);
		assertEquals("验证码错误", toast());
		assertEquals("", user().getString("email"));

		// a refused certification may be submitted again
		user().put("userStatus", "2");
		SafeActivity safe = safe();
		assertTrue(text(safe.getWindow().getDecorView()).contains("未通过"));
		click(safe, R.id.safe_certy_rl);
		follow(safe, CertificationActivity.class);
	}
}
