/*
 * Drives the profile screens end to end under Robolectric. Each test logs in as user "1" through
 * loginAs, starts or follows activities, types and clicks through their views, and then checks
 * both the rendered text and the records the api holds. Screens opened with startActivity are
 * picked up with follow, and results are handed back by hand with shadowOf(...).receiveResult.
 * settle(api) runs after each step that reaches the server, before anything is read back. The api
 * records are shared with the screens, so writing into api.list before a click changes what the
 * next request sees, as collect and the shop-application check do.
 */
package com.synevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.app.FragmentTabHost;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.synevik.WheelView.WheelView;
import com.synevik.activity.*;
import com.synevik.config.ProjectApplication;

/** The profile: photo, nickname, birthday, QR code, addresses, messages, feedback, collections, comments, settings. */
public class ProfileTest extends AppTestBase {

	/**
	 * Checks that a nickname typed in SetNickActivity is written to the user record, and that the
	 * tab shows it once the tab is loaded again.
	 */
	@Test
	public void nicknameChangedShowsOnTheMineTab() {
		loginAs("1");
		MainActivity main = start(MainActivity.class, null);
		FragmentTabHost tabs = main.findViewById(android.R.id.tabhost);
		tabs.setCurrentTab(4);
		settle(api);
		assertTrue(text(main.getWindow().getDecorView()).contains("演示用户"));
		main.findViewById(R.id.personal_user_info_layout).performClick();
		PersonalInfoActivity info = follow(main, PersonalInfoActivity.class);
		click(info, R.id.info_nickname_rl);
		SetNickActivity nick = follow(info, SetNickActivity.class);
		type(nick, R.id.set_nick_edit, "新昵称");
		click(nick, R.id.set_nick_but);
		settle(api);
		assertTrue(nick.isFinishing());
		assertEquals("新昵称", api.find("users", "userId", "1").getString("nickName"));
		// Switching to tab 0 and back to tab 4 makes the tab load the profile again; without it
		// the text would still hold the old nickname.
		tabs.setCurrentTab(0);
		tabs.setCurrentTab(4);
		settle(api);
		assertTrue(text(main.getWindow().getDecorView()).contains("新昵称"));
	}

	/**
	 * Runs the album path of the photo dialog. The picked JPEG is uploaded, and userPhoto and
	 * ProjectApplication.save.photoUrl both take its upload path. The image view then shows a
	 * picture read back from that path.
	 */
	@Test
	public void pickedPhotoIsUploadedAndBecomesTheFacePhoto() throws Exception {
		loginAs("1");
		// A 40x40 solid red JPEG in the cache directory is the picked picture; its byte length is
		// later compared with the stored upload size.
		File jpg = new File(ProjectApplication.mContext.getCacheDir(), "face.jpg");
		try (FileOutputStream out = new FileOutputStream(jpg)) {
			Bitmap face = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
			face.eraseColor(android.graphics.Color.RED);
			face.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		PersonalInfoActivity info = start(PersonalInfoActivity.class, null);
		click(info, R.id.info_photo_img);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_get_pic_btn_select).performClick();
		Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The pick result carries only the file Uri as its data, as an album pick would.
		shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpg)));
		settle(api);
		assertEquals("头像修改成功", toast());
		String photo = api.find("users", "userId", "1").getString("userPhoto");
		assertTrue(photo, photo.startsWith("upload/face/") && photo.equals(ProjectApplication.save.photoUrl));
		assertEquals(jpg.length(), api.find("uploads", "path", photo).getLongValue("size"));
		// the picture shown afterwards is the one the stand-in serves at that path
		Bitmap shown = ((BitmapDrawable) ((ImageView) info.findViewById(R.id.info_photo_img)).getDrawable()).getBitmap();
		// The centre pixel is tested with margins, red above 200 and green below 50, since JPEG
		// compression need not keep pure red exactly.
		int px = shown.getPixel(20, 20);
		assertTrue(shown.getWidth() == 40 && android.graphics.Color.red(px) > 200 && android.graphics.Color.green(px) < 50);
	}

	/**
	 * Checks that the date wheels refuse tomorrow, and that a past date comes back to
	 * PersonalInfoActivity as yyyy-MM-dd.
	 */
	@Test
	public void birthdayIsPickedOnTheWheelsAndFutureDaysRefused() {
		loginAs("1");
		PersonalInfoActivity info = start(PersonalInfoActivity.class, null);
		click(info, R.id.info_birth_rl);
		// The birthday screen is started from the captured request intent so that its result can
		// later be handed back against this same request.
		Intent req = shadowOf(info).getNextStartedActivityForResult().intent;
		SetBirthActivity birth = start(SetBirthActivity.class, req);
		ViewGroup wheels = birth.findViewById(R.id.set_birth_wheel);
		// tomorrow; on 31 December the wheels, which end at this year, hold no later day
		Calendar next = Calendar.getInstance();
		next.add(Calendar.DAY_OF_MONTH, 1);
		// Runs only while tomorrow is still in the current year. Each wheel is set by index: year
		// as an offset from 1900, month zero-based, and day minus one.
		if (next.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)) {
			((WheelView) wheels.getChildAt(0)).setCurrentItem(next.get(Calendar.YEAR) - 1900);
			((WheelView) wheels.getChildAt(1)).setCurrentItem(next.get(Calendar.MONTH));
			((WheelView) wheels.getChildAt(2)).setCurrentItem(next.get(Calendar.DAY_OF_MONTH) - 1);
			click(birth, R.id.title_right_but);
			assertEquals("所选时间不能大于当前时间", toast());
		}
		((WheelView) wheels.getChildAt(0)).setCurrentItem(1990 - 1900);
		((WheelView) wheels.getChildAt(1)).setCurrentItem(4);
		((WheelView) wheels.getChildAt(2)).setCurrentItem(19);
		// Items 90, 4 and 19 select 1990, May and day 20, so the expected text is 1990-05-20.
		click(birth, R.id.title_right_but);
		assertTrue(birth.isFinishing());
		// The finished screen's result is not passed to the caller on its own, so it is handed
		// over here with the same request intent.
		shadowOf(info).receiveResult(req, Activity.RESULT_OK, shadowOf(birth).getResultIntent());
		assertEquals("1990-05-20", ((android.widget.TextView) info.findViewById(R.id.info_birth_tv)).getText().toString());
	}

	/**
	 * Decodes the QR image shown by MineQRcodeActivity with ZXing and checks that it carries the
	 * share link built for user 1.
	 */
	@Test
	public void qrCodeCarriesTheUsersShareLink() throws Exception {
		loginAs("1");
		PersonalInfoActivity info = start(PersonalInfoActivity.class, null);
		click(info, R.id.info_my_share_code);
		MineQRcodeActivity qr = follow(info, MineQRcodeActivity.class);
		Bitmap b = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.mine_qrcode_img)).getDrawable()).getBitmap();
		// The bitmap's ARGB pixels are copied row by row into one array, the form
		// RGBLuminanceSource takes. HybridBinarizer then turns them into the black-and-white
		// matrix that QRCodeReader reads.
		int[] px = new int[b.getWidth() * b.getHeight()];
		b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
		assertEquals("http://api.shop.example/api.php/User/registerShowPage/sharerId/1/src/2", text);
	}

	/**
	 * Goes from an empty address book to two entries, moves the default flag by editing the
	 * second, then deletes the first.
	 */
	@Test
	public void addTwoAddressesEditOneAndDeleteOne() {
		loginAs("1");
		// The controller is kept so that pause().resume() can run later; those cycles are what
		// bring addresses saved on AddAddressActivity into this list.
		ActivityController<MineAddressActivity> c = Robolectric.buildActivity(MineAddressActivity.class).setup();
		MineAddressActivity list = c.get();
		settle(api);
		assertTrue(text(list.getWindow().getDecorView()).contains("暂无地址"));
		// Only the first address is added as default.
		addAddress(list, "张三", "西湖区", true);
		addAddress(list, "李四", "滨江区", false);
		c.pause().resume();
		settle(api);
		String shown = text(list.getWindow().getDecorView());
		assertTrue(shown, shown.contains("张三") && shown.contains("浙江省杭州市西湖区文三路100号") && shown.contains("李四"));
		ListView rows = list.findViewById(R.id.address_list_view);
		// Row 1 is the 李四 entry, which this edit renames to 李四四.
		rows.performItemClick(rows.getChildAt(1), 1, 1);
		AddAddressActivity edit = follow(list, AddAddressActivity.class);
		type(edit, R.id.add_addr_name, "李四四");
		((android.widget.CheckBox) edit.findViewById(R.id.add_is_default)).setChecked(true);
		click(edit, R.id.title_right_but);
		settle(api);
		assertEquals("编辑成功", toast());
		// Making the edited address default takes the flag from 张三, so exactly one address holds
		// isdefault 1.
		JSONObject first = api.find("addresses", "name", "张三"), second = api.find("addresses", "name", "李四四");
		assertEquals("0", first.getString("isdefault"));
		assertEquals("1", second.getString("isdefault"));
		// The district id checked is the one saved for the 滨江区 pick in addAddress, still in place
		// after the edit.
		assertEquals("330108", second.getString("district_id"));
		c.pause().resume();
		settle(api);
		// Deleting goes through the title button first and then row 0's delete button, which
		// removes 张三 and leaves one record.
		click(list, R.id.title_right_but);
		rows.getChildAt(0).findViewById(R.id.addr_item_del).performClick();
		settle(api);
		assertEquals(1, api.list("addresses").size());
		assertFalse(text(list.getWindow().getDecorView()).contains("张三"));
	}

	/**
	 * Checks the order of the checks made before saving: the empty name is reported first, then,
	 * with name and phone filled, the missing area. Nothing reaches the addresses list.
	 */
	@Test
	public void addressScreenRefusesEmptyFieldsAndAMissingArea() {
		loginAs("1");
		AddAddressActivity add = start(AddAddressActivity.class, null);
		click(add, R.id.title_right_but);
		assertEquals("姓名不能为空", toast());
		type(add, R.id.add_addr_name, "张三");
		type(add, R.id.add_addr_phone, "13900000000");
		click(add, R.id.title_right_but);
		assertEquals("请选择地区", toast());
		assertEquals(0, api.list("addresses").size());
	}

	/**
	 * Checks that 一元特购开启 is listed above 平台上线公告, that opening it shows its title and its body in
	 * the WebView, and that the read is recorded.
	 */
	@Test
	public void messageListOpensTheMessageAndMarksItRead() {
		loginAs("1");
		MessageListActivity msgs = start(MessageListActivity.class, null);
		settle(api);
		String shown = text(msgs.getWindow().getDecorView());
		assertTrue(shown, shown.indexOf("一元特购开启") < shown.indexOf("平台上线公告"));
		ListView rows = msgs.findViewById(R.id.order_list_view);
		// Position 1 is the row that opens 一元特购开启.
		rows.performItemClick(rows.getChildAt(1), 1, 0);
		MessageDetailActivity detail = follow(msgs, MessageDetailActivity.class);
		settle(api);
		assertTrue(text(detail.getWindow().getDecorView()).contains("一元特购开启"));
		assertTrue(shadowOf((android.webkit.WebView) detail.findViewById(R.id.mywebview)).getLastLoadDataWithBaseURL().data.contains("一元特购每日开放"));
		// The read record for user 1 names message id 3, the message just opened.
		assertEquals("3", api.find("messageReads", "userId", "1").getString("id"));
	}

	/**
	 * Checks that empty feedback is refused before any request, and that sent feedback is stored
	 * for user 1 and closes the screen.
	 */
	@Test
	public void feedbackIsSentFromTheServiceScreen() {
		loginAs("1");
		ServiceActivity service = start(ServiceActivity.class, null);
		click(service, R.id.personal_comment_rl);
		AddAdviceActivity advice = follow(service, AddAdviceActivity.class);
		click(advice, R.id.title_right_but);
		assertEquals("请输入反馈内容", toast());
		type(advice, R.id.add_advice_content_ed, "希望增加夜间模式");
		click(advice, R.id.title_right_but);
		settle(api);
		assertEquals("反馈成功", toast());
		assertTrue(advice.isFinishing());
		assertEquals("希望增加夜间模式", api.find("feedback", "userId", "1").getString("content"));
	}

	/**
	 * Seeds two goods and one shop as user 1's collections, then lists them, deletes one goods row
	 * and switches to the shop list.
	 */
	@Test
	public void collectedGoodsAndShopsAreListedAndRemoved() {
		collect("goods", "1");
		collect("goods", "1001");
		collect("shop", "4");
		// opened logged out, the screen lists the collections once the user has logged in
		PersonalCollectActivity col = start(PersonalCollectActivity.class, null);
		settle(api);
		loginAs("1");
		// The screen, opened logged out, has started another screen for a result. Answering it
		// with state ok after loginAs makes it load the list.
		shadowOf(col).receiveResult(shadowOf(col).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("state", "ok"));
		settle(api);
		String shown = text(col.getWindow().getDecorView());
		// The count 3 covers both goods and the shop; after one goods row is deleted it reads 2.
		assertTrue(shown, shown.contains("我的收藏(3)") && shown.contains("双人火锅套餐") && shown.contains("坚果礼盒"));
		// Row 0 is selected after the title button is clicked, and the delete button then removes
		// that row, the 双人火锅套餐 entry.
		click(col, R.id.title_right_but);
		ListView rows = col.findViewById(R.id.collect_list);
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		click(col, R.id.collect_list_del_btn);
		settle(api);
		assertEquals("删除成功", toast());
		shown = text(col.getWindow().getDecorView());
		assertTrue(shown, shown.contains("我的收藏(2)") && !shown.contains("双人火锅套餐"));
		// The shop list shows the collected shop as 环球进口超市.
		click(col, R.id.personal_collect_shop_txt);
		settle(api);
		assertTrue(text(col.getWindow().getDecorView()).contains("环球进口超市"));
	}

	/**
	 * Checks the count of user 1's two comments, the order the screen keeps them in, and that each
	 * shows its shop's name.
	 */
	@Test
	public void myCommentsListTheUsersCommentsWithTheirShops() {
		loginAs("1");
		PersonalCommentsActivity comments = start(PersonalCommentsActivity.class, null);
		settle(api);
		String shown = text(comments.getWindow().getDecorView());
		assertTrue(shown, shown.contains("我的评价(2)") && shown.indexOf("坚果新鲜") < shown.indexOf("味道很好")
				&& shown.contains("环球进口超市") && shown.contains("西湖小馆"));
	}

	/**
	 * Clicks each entry of tab 4 and of SettingActivity and checks which activity each one starts.
	 */
	@Test
	public void mineTabAndSettingEntriesOpenTheirScreens() {
		loginAs("1");
		MainActivity main = start(MainActivity.class, null);
		((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(4);
		settle(api);
		int[] ids = { R.id.personal_my_msg_rl, R.id.personal_service_rl, R.id.personal_collect_layout, R.id.personal_comment_layout };
		Class<?>[] screens = { MessageListActivity.class, ServiceActivity.class, PersonalCollectActivity.class, PersonalCommentsActivity.class };
		// getNextStartedActivity takes each intent off the queue, so each pass reads the one
		// started by its own click.
		for (int i = 0; i < ids.length; i++) {
			main.findViewById(ids[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
		main.findViewById(R.id.personal_help_rl).performClick();
		com.synevik.activity.WebViewActivity help = follow(main, com.synevik.activity.WebViewActivity.class);
		settle(api);
		// Only the end of the help page URL's path is checked.
		assertTrue(shadowOf(((android.webkit.WebView) help.findViewById(R.id.webView))).getLastLoadedUrl().endsWith("/Index/fqListReturn"));
		// certified: the account and the shop application open; a second application is refused
		main.findViewById(R.id.personal_account_rl).performClick();
		follow(main, com.synevik.activity.MineAccountActivity.class);
		// With no application stored, the entry opens addShopActivity. Once a shopApplications
		// record for user 1 exists, the same click is refused with a toast.
		main.findViewById(R.id.personal_enter_rl).performClick();
		settle(api);
		follow(main, com.synevik.activity.addShopActivity.class);
		// A record holding only userId is enough for the refusal.
		JSONObject applied = new JSONObject();
		applied.put("userId", "1");
		api.list("shopApplications").add(applied);
		main.findViewById(R.id.personal_enter_rl).performClick();
		settle(api);
		assertEquals("您已提交过入驻申请，请等待审核", toast());
		main.findViewById(R.id.personal_setting_rl).performClick();
		SettingActivity setting = follow(main, SettingActivity.class);
		click(setting, R.id.setting_personal_info_rel);
		follow(setting, PersonalInfoActivity.class);
		click(setting, R.id.setting_safe_rel);
		assertEquals(SafeActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Adds a collection record for user 1 straight to the api; type is goods or shop, and time is
	 * a fixed string.
	 */
	private void collect(String type, String id) {
		JSONObject c = new JSONObject();
		c.put("userId", "1");
		c.put("type", type);
		c.put("id", id);
		c.put("time", "1765000000");
		api.list("collections").add(c);
	}

	/** Adds an address through AddAddressActivity, its area picked in 浙江省 杭州市. */
	private void addAddress(MineAddressActivity list, String name, String county, boolean dflt) {
		// Fills every field, sets the default flag as asked, then picks the area on the city
		// picker dialog before saving.
		click(list, R.id.address_add_but);
		AddAddressActivity add = follow(list, AddAddressActivity.class);
		type(add, R.id.add_addr_name, name);
		type(add, R.id.add_addr_phone, "13900000000");
		type(add, R.id.add_addr_more, "文三路100号");
		type(add, R.id.add_addr_code, "310000");
		((android.widget.CheckBox) add.findViewById(R.id.add_is_default)).setChecked(dflt);
		click(add, R.id.add_addr_province);
		Dialog d = ShadowDialog.getLatestDialog();
		ViewGroup picker = d.findViewById(R.id.dialog_select_citypicker);
		((WheelView) picker.getChildAt(0)).setCurrentItem(1);
		((WheelView) picker.getChildAt(2)).setCurrentItem("西湖区".equals(county) ? 2 : 3);
		// Wheel 0 item 1 sets the province and wheel 2 item 2 or 3 the county, while the city
		// wheel keeps its first item; title_right_tv confirms the dialog.
		d.findViewById(R.id.title_right_tv).performClick();
		click(add, R.id.title_right_but);
		settle(api);
		// Success is both the 新增成功 toast and the add screen finishing.
		assertEquals("新增成功", toast());
		assertTrue(add.isFinishing());
	}
}
