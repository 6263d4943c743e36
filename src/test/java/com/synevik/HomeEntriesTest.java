/*
 * Robolectric tests drive the Home tab of MainActivity and every screen it opens, checking both
 * what the screens show and the records they leave in the `api` store. `home()` builds and sets up
 * the main screen. `pick`, `withText` and `screen` find and tap views or read their text. Several
 * tests depend on the static selection fields in `ProjectApplication`: the city picker writes
 * them, and the Home and Near tabs read them afterwards. The scanner test writes a QR code to a
 * temporary PNG and points the `camera.image` system property at it before opening the capture
 * screen. The web-page tests fetch the loaded URL to check the served content.
 */
package com.synevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.LocalDate;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.synevik.activity.CaptureActivity;
import com.synevik.activity.CityListActivity;
import com.synevik.activity.MainActivity;
import com.synevik.activity.PayOrderActivity;
import com.synevik.activity.RechargeCenterActivity;
import com.synevik.activity.SearchGoodActivity;
import com.synevik.activity.SearchHistoryActivity;
import com.synevik.activity.ShopInfoActivity;
import com.synevik.activity.ShopPayActivity;
import com.synevik.activity.SignActivity;
import com.synevik.activity.TypeShopActivity;
import com.synevik.activity.WebViewActivity;
import com.synevik.activity.WebViewTypeActivity;
import com.synevik.bean.ShopBean;
import com.synevik.config.ProjectApplication;
import com.synevik.view.MyAlertDialog;

/** The Home tab's entries: city, sign-in, shop search, shop types, scanner, web pages, recharge. */
public class HomeEntriesTest extends AppTestBase {

	/**
	 * Returns the controller rather than the activity, so a caller can later drive
	 * `pause()`/`resume()` on the same instance, as the city test does. `settle(api)` runs before
	 * returning, so callers read the screen after that step.
	 */
	private ActivityController<MainActivity> home() {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		settle(api);
		return c;
	}

	/**
	 * Taps a row by calling `performItemClick` with a null view and the position doubling as the
	 * id, so this only suits listeners that read the position or id, not the clicked view.
	 */
	private static void pick(Activity a, int listId, int position) {
		AdapterView<?> v = (AdapterView<?>) a.findViewById(listId);
		v.performItemClick(null, position, position);
	}

	/**
	 * Depth-first, pre-order search for the first `TextView` whose whole text equals `s`; a
	 * partial match does not count. It returns `null` when nothing matches, so callers that chain
	 * `.performClick()` fail at once if the label is absent.
	 */
	private static View withText(View v, String s) {
		View found = v instanceof TextView && s.equals(((TextView) v).getText().toString()) ? v : null;
		// The loop also stops as soon as a child returns a match, so the earliest match in tree
		// order wins.
		for (int i = 0; found == null && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			found = withText(((ViewGroup) v).getChildAt(i), s);
		return found;
	}

	/**
	 * Collects the text of the whole window, including dialogs' parents and headers, so `contains`
	 * checks see every label on the screen.
	 */
	private static String screen(Activity a) {
		return text(a.getWindow().getDecorView());
	}

	@Test
	public void chosenCityAndDistrictAreUsedByHomeAndNearTabs() {
		ActivityController<MainActivity> c = home();
		MainActivity main = c.get();
		// Before any choice, the title shows the default city.
		assertEquals("杭州", ((TextView) main.findViewById(R.id.home_title_left_txt)).getText().toString());
		click(main, R.id.home_title_left_txt);
		CityListActivity cities = follow(main, CityListActivity.class);
		settle(api);
		// Both the current-city line and a hot-city entry must appear after the city list has
		// settled.
		assertTrue(screen(cities).contains("当前:杭州") && screen(cities).contains("深圳市"));
		// Hot-city entry 1 stores its id in the static `SelectCityId` and closes the picker.
		pick(cities, R.id.city_list_hot_city_gv, 1);
		assertTrue(cities.isFinishing());
		assertEquals("110100", ProjectApplication.SelectCityId);
		// The title is only checked after a pause/resume cycle, so the new city is read when the
		// screen comes back, not at the moment it is picked.
		c.pause().resume();
		assertEquals("北京市", ((TextView) main.findViewById(R.id.home_title_left_txt)).getText().toString());
		FragmentTabHost tabs = main.findViewById(android.R.id.tabhost);
		// Tab 1 is the Near tab: only shops of the chosen city may appear there.
		tabs.setCurrentTab(1);
		settle(api);
		assertTrue(screen(main).contains("京城快捷酒店") && !screen(main).contains("西湖小馆"));

		// the districts of the chosen city come from CityDao; the choices are kept as history
		tabs.setCurrentTab(0);
		settle(api);
		click(main, R.id.home_title_left_txt);
		cities = follow(main, CityListActivity.class);
		click(cities, R.id.city_list_choose_area);
		settle(api);
		assertTrue(screen(cities).contains("朝阳区"));
		// District entry 3 turns the selection into a level-3 area whose parent is the city chosen
		// before, so three static fields change together.
		pick(cities, R.id.city_list_area_gv, 3);
		assertEquals("110105", ProjectApplication.SelectCityId);
		assertEquals("3", ProjectApplication.SelectCityLevel);
		assertEquals("110100", ProjectApplication.selectCityParID);
		click(main, R.id.home_title_left_txt);
		cities = follow(main, CityListActivity.class);
		// The history grid holds two entries, the city and then the district picked in this test.
		assertEquals(2, ((AdapterView<?>) cities.findViewById(R.id.city_list_his_city_gv)).getCount());
	}

	@Test
	public void signsInOnceADayAndKeepsTheStreak() {
		loginAs("1");
		JSONObject u = api.find("users", "userId", "1");
		// A streak of 3 last signed yesterday: signing today continues it, so 3 + 1 gives the 4
		// asserted below.
		u.put("signDays", "3");
		u.put("signDate", LocalDate.now().minusDays(1).toString());
		MainActivity main = home().get();
		// Once a user is logged in, the sign icon in the title bar is visible.
		assertEquals(View.VISIBLE, main.findViewById(R.id.home_title_right_img2).getVisibility());
		click(main, R.id.home_title_right_img2);
		SignActivity sign = follow(main, SignActivity.class);
		settle(api);
		TextView btn = sign.findViewById(R.id.sign_submit);
		assertEquals("签到", btn.getText().toString());
		click(sign, R.id.sign_submit);
		settle(api);
		assertEquals("签到成功，已连续签到4天", toast());
		assertEquals("已签到", btn.getText().toString());
		// The stored record itself now holds the new streak, not only the toast.
		assertEquals("4", u.getString("signDays"));
	}

	@Test
	public void signingTwiceOrAfterABreak() {
		loginAs("1");
		JSONObject u = api.find("users", "userId", "1");
		// Seven days ending yesterday: the next day's sign-in restarts the count instead of making
		// it 8.
		u.put("signDays", "7");
		u.put("signDate", LocalDate.now().minusDays(1).toString());
		SignActivity sign = start(SignActivity.class, null);
		settle(api);
		click(sign, R.id.sign_submit);
		settle(api);
		// after seven days the streak starts over
		assertEquals("签到成功，已连续签到1天", toast());
		// A second screen opened the same day shows the signed state. Its refusal toast is read
		// without `settle(api)`, right after the click.
		sign = start(SignActivity.class, null);
		settle(api);
		assertEquals("已签到", ((TextView) sign.findViewById(R.id.sign_submit)).getText().toString());
		click(sign, R.id.sign_submit);
		assertEquals("您已经签到，请明天再来", toast());
		// The refused sign-in leaves the count at 1.
		assertEquals("1", u.getString("signDays"));

		// a day missed: the streak shown is 0 and the next sign-in starts at 1
		u.put("signDays", "5");
		// Last sign-in two days ago, so the streak of 5 does not carry over.
		u.put("signDate", LocalDate.now().minusDays(2).toString());
		sign = start(SignActivity.class, null);
		settle(api);
		click(sign, R.id.sign_submit);
		settle(api);
		assertEquals("签到成功，已连续签到1天", toast());
	}

	@Test
	public void searchesShopsAndGoodsInTheChosenCityByCategoryAndOrder() {
		MainActivity main = home().get();
		click(main, R.id.home_fragment_search);
		SearchHistoryActivity his = follow(main, SearchHistoryActivity.class);
		settle(api);
		// The history screen shows a stored word before the user has searched anything.
		assertTrue(screen(his).contains("巧克力"));
		EditText word = his.findViewById(R.id.search_history_title_search_ed);
		// The edit text is made the focused view before the search action is sent from it.
		shadowOf(his).setCurrentFocus(word);
		word.setText("火锅");
		word.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		SearchGoodActivity result = follow(his, SearchGoodActivity.class);
		settle(api);
		String shown = screen(result);
		// A shop matches by its own name or by one of its goods. Shops and goods without the word
		// stay out of the result.
		assertTrue(shown, shown.contains("西湖小馆") && shown.contains("双人火锅套餐") && !shown.contains("酸梅汤")
				&& !shown.contains("湖滨快餐"));

		// "湖" in Hangzhou, the category panel opened before the shops arrive: best rated first, then by
		// sales; 美食 → 快餐 leaves the fast food shop
		result = beforeReplies(() -> {
			SearchGoodActivity r = start(SearchGoodActivity.class, new Intent().putExtra("word", "湖"));
			click(r, R.id.search_type_Rel);
			return r;
		});
		settle(api);
		ListView list = result.findViewById(R.id.search_good_listview);
		// The adapter counts a header and a footer around the shop rows, hence the minus 2; item 1
		// is the first shop.
		assertEquals(2, list.getAdapter().getCount() - 2);
		assertEquals("西湖小馆", ((ShopBean) list.getAdapter().getItem(1)).getShopname());
		click(result, R.id.search_sort_Rel);
		// Sort option 1 puts the other matching shop first.
		pick(result, R.id.shop_sort_list, 1);
		settle(api);
		assertEquals("湖滨快餐", ((ShopBean) list.getAdapter().getItem(1)).getShopname());
		click(result, R.id.search_type_Rel);
		settle(api);
		// Top category first, then a subcategory, each followed by `settle(api)`. The filter
		// leaves one shop: 2 rows counted minus header and footer gives 1.
		pick(result, R.id.shop_category_list, 1);
		settle(api);
		pick(result, R.id.shop_category2_list, 1);
		settle(api);
		assertEquals(1, list.getAdapter().getCount() - 2);

		// the history keeps the word; a row opens its shop
		his = start(SearchHistoryActivity.class, null);
		settle(api);
		// Only the word typed in the search box was kept, not the one passed in the intent, so the
		// history holds exactly one line.
		assertEquals("火锅\n", text(his.findViewById(R.id.search_history_list_view)));
		pick(his, R.id.search_history_list_view, 0);
		// Tapping a history row starts a new search carrying that word as the `word` extra.
		assertEquals("火锅", shadowOf(his).getNextStartedActivity().getStringExtra("word"));
		// Row 1 is the single shop left by the filter, and its click opens the shop page for id
		// "2".
		list.getAdapter().getView(1, null, list).performClick();
		assertEquals("2", follow(result, ShopInfoActivity.class).getIntent().getStringExtra("id"));
	}

	@Test
	public void anEmptySearchOrOneWithoutMatches() {
		SearchHistoryActivity his = start(SearchHistoryActivity.class, null);
		EditText word = his.findViewById(R.id.search_history_title_search_ed);
		shadowOf(his).setCurrentFocus(word);
		word.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// The empty-search toast is read right after the action, with no `settle(api)`, so the
		// check happens before any request.
		assertEquals("请输入关键字进行搜索", toast());
		// Hangzhou chosen: Beijing's hotel is not found
		ProjectApplication.SelectCityId = "330100";
		SearchGoodActivity result = start(SearchGoodActivity.class, new Intent().putExtra("word", "酒店"));
		settle(api);
		assertTrue(screen(result).contains("未搜到相关内容"));
	}

	@Test
	public void listsShopsOfATypeNearTheLocationAndOpensOne() {
		// 湖滨快餐 is not rated yet
		api.find("shops", "shopId", "2").remove("point");
		MainActivity main = home().get();
		((View) withText(main.getWindow().getDecorView(), "美食").getParent()).performClick();
		TypeShopActivity type = follow(main, TypeShopActivity.class);
		settle(api);
		String shown = screen(type);
		assertTrue(shown, shown.contains("西湖小馆") && shown.contains("湖滨快餐") && !shown.contains("滨江便利店"));
		click(type, R.id.search_type_Rel);
		assertTrue(screen(type).contains("火锅") && screen(type).contains("快餐"));
		// Category entry 2 keeps the unrated fast-food shop and drops 西湖小馆.
		pick(type, R.id.shop_category_list, 2);
		settle(api);
		assertTrue(!screen(type).contains("西湖小馆") && screen(type).contains("湖滨快餐"));
		// Position 1 is the first shop row after the list header, here shop 2.
		pick(type, R.id.search_good_listview, 1);
		assertEquals("2", follow(type, ShopInfoActivity.class).getIntent().getStringExtra("id"));
	}

	@Test
	public void scannerOpensWhatTheQrCodeSays() throws Exception {
		MainActivity main = home().get();
		try {
			// The code holds a full URL on another host. The web screen is expected to load the
			// same path under the `api.host` system property, as asserted below.
			qr("http://www.shop.example/api.php/User/registerShowPage/sharerId/1/src/2");
			click(main, R.id.home_title_right_img1);
			CaptureActivity scan = follow(main, CaptureActivity.class);
			// The capture screen closes by itself once it has read the image, so the test polls
			// for that instead of clicking anything.
			waitFor(scan::isFinishing);
			WebViewActivity web = follow(scan, WebViewActivity.class);
			assertEquals(System.getProperty("api.host") + "/api.php/User/registerShowPage/sharerId/1/src/2",
					shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());

			// A comma-separated payment code is handed on unchanged as the `content` extra of the
			// shop payment screen.
			qr("pay,西湖小馆,1,1");
			scan = start(CaptureActivity.class, null);
			waitFor(scan::isFinishing);
			Intent next = shadowOf(scan).getNextStartedActivity();
			assertEquals(ShopPayActivity.class.getName(), next.getComponent().getClassName());
			assertEquals("pay,西湖小馆,1,1", next.getStringExtra("content"));
		} finally {
			// The property is cleared even when an assertion fails, so later tests never see a
			// leftover code image.
			System.clearProperty("camera.image");
		}
	}

	/**
	 * Encodes `content` as a 200×200 QR code with the UTF-8 hint, so Chinese text survives. It
	 * paints set modules black and the rest white, and saves the result as a PNG in a temp file
	 * removed at JVM exit. The `camera.image` property then points at the file; a second call
	 * replaces the path.
	 */
	private void qr(String content) throws Exception {
		BitMatrix m = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, 200, 200,
				java.util.Map.of(EncodeHintType.CHARACTER_SET, "UTF-8"));
		BufferedImage img = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 200; x++)
			for (int y = 0; y < 200; y++)
				img.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
		File f = File.createTempFile("code", ".png");
		f.deleteOnExit();
		ImageIO.write(img, "png", f);
		System.setProperty("camera.image", f.getPath());
	}

	@Test
	public void carouselAndMenuLinksOpenTheirPages() throws Exception {
		MainActivity main = home().get();
		ViewPager banner = main.findViewById(R.id.home_frame_viewpager);
		// The first banner page opens a web screen whose URL must lie under the `api.php` path of
		// `api.host`.
		banner.getChildAt(0).performClick();
		WebViewActivity web = follow(main, WebViewActivity.class);
		String url = shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
		assertTrue(url, url.startsWith(System.getProperty("api.host") + "/api.php/"));
		// The page itself is downloaded to prove the URL serves the expected content, not just
		// that it was loaded.
		assertTrue(fetch(url).contains("充值立享优惠"));

		// Menu grid entry 2 opens the typed web screen with the shop and category ids in the query
		// string, asserted verbatim.
		pick(main, R.id.home_list_grid_view, 2);
		WebViewTypeActivity type = follow(main, WebViewTypeActivity.class);
		url = shadowOf((WebView) type.findViewById(R.id.webView)).getLastLoadedUrl();
		assertEquals(System.getProperty("api.host") + "/api.php//Index/activityDetail?shopId=1&cateId=3", url);
		String page = fetch(url);
		assertTrue(page.contains("美食节") && page.contains("火锅满百减二十") && page.contains("西湖小馆"));
	}

	/**
	 * Reads the whole response body as UTF-8 with no timeout; any I/O error propagates and fails
	 * the calling test.
	 */
	private static String fetch(String url) throws Exception {
		return new String(new java.net.URL(url).openStream().readAllBytes(), "UTF-8");
	}

	@Test
	public void rechargesAPhoneAndAFuelCardThroughAnOrderToPay() {
		loginAs("1");
		MainActivity main = home().get();
		// Menu grid entry 1 opens the recharge center, whose operators and amounts must appear
		// after `settle(api)`.
		pick(main, R.id.home_list_grid_view, 1);
		RechargeCenterActivity rc = follow(main, RechargeCenterActivity.class);
		settle(api);
		assertTrue(screen(rc).contains("中国联通") && screen(rc).contains("50元"));
		pick(rc, R.id.recharge_center_operator_view, 1);
		pick(rc, R.id.recharge_center_grid_view, 1);
		type(rc, R.id.recharge_center_phone_ed, "13912345678");
		click(rc, R.id.recharge_center_phone_but);
		settle(api);
		PayOrderActivity pay = follow(rc, PayOrderActivity.class);
		// The pay screen's `orderID` extra is the key used to look up the order the recharge
		// created.
		JSONObject order = api.find("orders", "orderId", pay.getIntent().getStringExtra("orderID"));
		// For the chosen operator and amount, the stored order is unpaid (status "0") of type "4"
		// and costs 49.80.
		assertEquals("4", order.getString("ordertype"));
		assertEquals("0", order.getString("orderStatus"));
		assertEquals("49.80", order.getString("orderTotalPrice"));
		// The goods line records the operator name and the phone number joined by one space.
		assertEquals("中国联通 13912345678", order.getJSONArray("goods").getJSONObject(0).getString("shuxing"));

		// `state` 1 opens the center on its fuel-card form; the FAQ icon opens a web screen titled
		// and pointed at the FAQ page.
		rc = start(RechargeCenterActivity.class, new Intent().putExtra("state", 1));
		settle(api);
		click(rc, R.id.title_right_img);
		WebViewActivity faq = follow(rc, WebViewActivity.class);
		assertEquals("常见问题", ((TextView) faq.findViewById(R.id.title_content_tv)).getText().toString());
		assertEquals(System.getProperty("api.host") + "/api.php//User/chwt",
				shadowOf((WebView) faq.findViewById(R.id.webView)).getLastLoadedUrl());
		type(rc, R.id.recharge_center_oil_no, "1000113300001234567");
		type(rc, R.id.recharge_center_oil_no2, "1000113300001234567");
		type(rc, R.id.recharge_center_oil_name, "张三");
		type(rc, R.id.recharge_center_oil_phone, "13912345678");
		click(rc, R.id.recharge_center_oil_but);
		settle(api);
		pay = follow(rc, PayOrderActivity.class);
		// Fuel-card orders reach the pay screen with `from` 1; the card number is stored on the
		// order as `rechargeAccount`.
		assertEquals(1, pay.getIntent().getIntExtra("from", 0));
		order = api.find("orders", "orderId", pay.getIntent().getStringExtra("orderID"));
		assertEquals("99.00", order.getString("orderTotalPrice"));
		assertEquals("1000113300001234567", order.getString("rechargeAccount"));
	}

	@Test
	public void rechargeRefusesWrongNumbers() {
		loginAs("1");
		RechargeCenterActivity rc = start(RechargeCenterActivity.class, null);
		settle(api);
		type(rc, R.id.recharge_center_phone_ed, "1391234567");
		click(rc, R.id.recharge_center_phone_but);
		// Ten digits are rejected on the spot: the toast is read without `settle(api)`.
		assertEquals("请输入正确的手机号码", toast());
		type(rc, R.id.recharge_center_phone_ed, "23912345678");
		click(rc, R.id.recharge_center_phone_but);
		settle(api);
		// Eleven digits starting with 2 pass the length check. This refusal is read only after
		// `settle(api)`.
		assertEquals("手机号码格式不正确", toast());
		// Switches to the fuel-card form before its checks.
		click(rc, R.id.recharge_center_oil_btn);
		type(rc, R.id.recharge_center_oil_no, "1000113300001234567");
		type(rc, R.id.recharge_center_oil_no2, "1000113300001234568");
		type(rc, R.id.recharge_center_oil_phone, "13912345678");
		click(rc, R.id.recharge_center_oil_but);
		// Two different card numbers are refused before any request, so no name is needed yet.
		assertEquals("两次输入油卡号码不一致", toast());
		type(rc, R.id.recharge_center_oil_no, "12345");
		type(rc, R.id.recharge_center_oil_no2, "12345");
		click(rc, R.id.recharge_center_oil_but);
		settle(api);
		// Matching but too-short card numbers are refused, read after `settle(api)`.
		assertEquals("油卡卡号不正确", toast());
		// None of the refused attempts created an order.
		assertTrue(api.list("orders").isEmpty());
	}

	@Test
	public void newerVersionIsOfferedDownloadedAndInstalled() throws Exception {
		home();
		// With the seeded version, opening the home screen shows no update dialog.
		assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof MyAlertDialog));
		JSONObject version = api.db.getJSONObject("app").getJSONObject("version");
		// Raising the stored version to 1.3 makes the next home screen offer the update with its
		// notes.
		version.put("version", "1.3");
		MainActivity main = home().get();
		Dialog offer = ShadowDialog.getLatestDialog();
		assertTrue(text(offer.getWindow().getDecorView()).contains("修复已知问题"));
		withText(offer.getWindow().getDecorView(), "立即更新").performClick();
		settle(api);
		Intent install = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// the installer may read the package through the app's provider
		assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		// The URI resolves through the app's content resolver to the downloaded package body.
		assertEquals("synevik 1.3 installation package", new String(main.getContentResolver().openInputStream(install.getData()).readAllBytes(), "UTF-8"));
		// A download URL with no file behind it turns the update into an error toast.
		version.put("url", "http://www.shop.example/download/missing.apk");
		home();
		withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "立即更新").performClick();
		settle(api);
		assertEquals("更新出错啦", toast());
	}
}
