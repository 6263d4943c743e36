/*
 * Robolectric tests cover the Near tab's shop list and the screens reached from shops: shop page,
 * goods list, goods detail and its web page, paying a shop, and applying to open a shop. Each test
 * checks both screen text and the `api` store records the action writes (collections, carts,
 * orders, applications). The helper `pick` opens a filter panel, taps a row and settles. `names`
 * reads the name field of every row between a list's header and footer. `fillApplication` fills in
 * the whole application form, including the gallery picks, the area wheels and a point tapped on
 * the map.
 */
package com.synevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import com.synevik.WheelView.WheelView;
import com.synevik.activity.*;
import com.synevik.config.ProjectApplication;

/** The Near tab and the shop screens: shops around, shop page, shop goods, goods detail, paying a shop, applying for a shop. */
public class NearShopsTest extends AppTestBase {

	@Test
	public void nearTabListsTheShopsAroundByDistanceCategoryAndPages() {
		MainActivity main = start(MainActivity.class, null);
		settle(api);
		((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		settle(api);
		// The location line shows the located district followed by 附近.
		assertEquals("浙江省杭州市西湖区附近", ((TextView) main.findViewById(R.id.near_shop_location)).getText().toString());
		ListView list = main.findViewById(R.id.search_good_listview);
		// nearest first: the shops of the located city, Beijing's left out
		pick(main, R.id.search_sort_Rel, R.id.shop_sort_list, 3);
		assertEquals("[丽人美发, 环球进口超市, 湖滨快餐, 西湖小馆, 滨江便利店]", names(list, R.id.search_good_shop_name).toString());
		// within 3 km, the category panel opened before the shops arrive
		beforeReplies(() -> {
			click(main, R.id.search_city_Rel);
			((ListView) main.findViewById(R.id.shop_dis_list)).performItemClick(null, 2, 0);
			click(main, R.id.search_type_Rel);
			return null;
		});
		settle(api);
		// The 3 km limit drops the farthest shop, leaving four in the same distance order.
		assertEquals("[丽人美发, 环球进口超市, 湖滨快餐, 西湖小馆]", names(list, R.id.search_good_shop_name).toString());
		// 美食 → 火锅
		((ListView) main.findViewById(R.id.shop_category_list)).performItemClick(null, 1, 0);
		settle(api);
		((ListView) main.findViewById(R.id.shop_category2_list)).performItemClick(null, 0, 0);
		settle(api);
		assertEquals("[西湖小馆]", names(list, R.id.search_good_shop_name).toString());
		// Row 1 is the only shop left after the 火锅 filter, and its click opens shop id "1".
		list.performItemClick(null, 1, 0);
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(ShopInfoActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("1", open.getStringExtra("id"));

		// twelve more shops nearby: ten a page, the rest on the next
		for (int i = 0; i < 12; i++) {
			// Each clone copies shop 5, so it shares that shop's location and category and only
			// gets a new id (100 to 111) and name.
			JSONObject shop = (JSONObject) api.find("shops", "shopId", "5").clone();
			shop.put("shopId", String.valueOf(100 + i));
			shop.put("shopname", "新店" + i);
			api.list("shops").add(shop);
		}
		// Category entry 0 reloads the list with the clones included.
		pick(main, R.id.search_type_Rel, R.id.shop_category_list, 0);
		assertEquals(10, names(list, R.id.search_good_shop_name).size());
		// the list's footer: 查看更多
		list.getAdapter().getView(list.getCount() - 1, null, list).performClick();
		settle(api);
		// The four shops already in range plus twelve clones make 16: ten on the first page, six
		// more after the footer tap.
		assertEquals(16, names(list, R.id.search_good_shop_name).size());
	}

	@Test
	public void shopPageShowsTheShopCollectsSharesRoutesAndAddsToTheCart() {
		loginAs("1");
		// A fixed position, so the straight-line distance on the route screen is 2.4KM.
		ProjectApplication.mlatitude = 30.2741;
		ProjectApplication.mlontitude = 120.1551;
		ShopInfoActivity shop = start(ShopInfoActivity.class, new Intent().putExtra("id", "1"));
		settle(api);
		String page = text(shop.getWindow().getDecorView());
		assertTrue(page, page.contains("西湖小馆") && page.contains("杭州市西湖区文三路100号") && page.contains("营业时间：09:00-22:00")
				&& page.contains("1人已评价") && page.contains("味道很好，服务周到") && page.contains("双人火锅套餐"));

		click(shop, R.id.title_right_img2);
		settle(api);
		assertEquals("收藏成功", toast());
		// The new collection record is marked `shop`.
		assertEquals("shop", api.find("collections", "id", "1").getString("type"));

		// The share flow reads the account from this property. It is set only around the share and
		// cleared even when an assertion fails.
		System.setProperty("umeng.account", "u1,演示用户");
		try {
			click(shop, R.id.title_right_img);
			settle(api);
			assertEquals("分享成功啦", toast());
		} finally {
			System.clearProperty("umeng.account");
		}

		click(shop, R.id.shop_info_navi);
		Activity route = follow(shop, RoutePlanActivity.class);
		assertEquals("杭州市西湖区文三路100号\n直线距离：2.4KM", ((TextView) route.findViewById(R.id.route_plan_dis)).getText().toString());

		click(shop, R.id.shop_info_icon);
		ShowLargeImg large = follow(shop, ShowLargeImg.class);
		// The large-image viewer holds one page, the shop's single image.
		assertEquals(1, ((ViewPager) large.findViewById(R.id.main_activity_viewpage)).getAdapter().getCount());

		click(shop, R.id.shop_info_comment_all);
		// load more tapped before the first page has come
		Activity comments = beforeReplies(() -> {
			Activity a = follow(shop, CommentListsActivity.class);
			click(a, R.id.load_more_layout);
			return a;
		});
		settle(api);
		String all = text(comments.getWindow().getDecorView());
		assertTrue(all, all.contains("味道很好，服务周到") && all.contains("味道好") && all.contains("5.0"));

		ListView goods = shop.findViewById(R.id.shop_info_goods_list);
		// The buy label on goods row 0 (this list has no header) adds the goods to the cart and
		// opens the next screen with `index` 3.
		goods.getAdapter().getView(0, null, goods).findViewById(R.id.shop_goods_buy_txt).performClick();
		settle(api);
		assertEquals("添加成功", toast());
		assertEquals("1", api.find("carts", "goodsId", "1").getString("num"));
		assertEquals(3, shadowOf(shop).getNextStartedActivity().getIntExtra("index", 0));
	}

	@Test
	public void collectingTwiceOrLoggedOutIsRefused() {
		ShopInfoActivity shop = start(ShopInfoActivity.class, new Intent().putExtra("id", "2"));
		settle(api);
		click(shop, R.id.title_right_img2);
		// Logged out, collecting leads to the login screen instead of a request.
		assertEquals(LoginActivity.class.getName(), shadowOf(shop).getNextStartedActivity().getComponent().getClassName());
		loginAs("1");
		click(shop, R.id.title_right_img2);
		settle(api);
		click(shop, R.id.title_right_img2);
		settle(api);
		assertEquals("已经收藏过了", toast());
		// The second tap is refused, and only one collection record exists.
		assertEquals(1, api.list("collections").size());
	}

	@Test
	public void shopGoodsLeadToTheGoodsDetailItsWebPageAndTheCart() throws Exception {
		loginAs("1");
		ShopInfoActivity shop = start(ShopInfoActivity.class, new Intent().putExtra("id", "1"));
		settle(api);
		click(shop, R.id.shop_info_goods_more);
		// the category panel opened before the goods have come
		ShopGoodActivity goods = beforeReplies(() -> {
			ShopGoodActivity a = follow(shop, ShopGoodActivity.class);
			click(a, R.id.search_type_Rel);
			return a;
		});
		settle(api);
		click(goods, R.id.search_good_type_layout);
		ListView list = goods.findViewById(R.id.search_good_listview);
		assertEquals("[双人火锅套餐, 酸梅汤]", names(list, R.id.shop_goods_name).toString());
		// Sort option 3 reverses the two goods.
		pick(goods, R.id.search_sort_Rel, R.id.shop_sort_list, 3);
		assertEquals("[酸梅汤, 双人火锅套餐]", names(list, R.id.shop_goods_name).toString());
		// 火锅套餐 → 双人套餐
		pick(goods, R.id.search_type_Rel, R.id.shop_category_list, 1);
		((ListView) goods.findViewById(R.id.shop_category2_list)).performItemClick(null, 0, 0);
		settle(api);
		assertEquals("[双人火锅套餐]", names(list, R.id.shop_goods_name).toString());
		list.performItemClick(null, 1, 0);
		GoodInfoActivity info = follow(goods, GoodInfoActivity.class);
		settle(api);
		String page = text(info.getWindow().getDecorView());
		// Only this goods' own comments appear; 味道好 belongs to the other comment set shown on the
		// shop's list.
		assertTrue(page, page.contains("双人火锅套餐") && page.contains("已售出:210") && page.contains("赠PV：6.40个")
				&& page.contains("西湖小馆") && page.contains("1人已评价") && page.contains("味道很好，服务周到") && page.contains("分量足") && !page.contains("味道好"));

		click(info, R.id.goods_info_collect_icon);
		settle(api);
		assertEquals("收藏成功", toast());
		// Collecting from the goods page writes a record of type `goods`.
		assertEquals("goods", api.find("collections", "id", "1").getString("type"));

		click(info, R.id.goods_info_more_comment);
		Activity comments = follow(info, CommentListsActivity.class);
		settle(api);
		assertTrue(text(comments.getWindow().getDecorView()).contains("味道很好，服务周到"));

		click(info, R.id.good_info_buy_btn);
		settle(api);
		assertEquals("添加成功", toast());
		assertEquals(3, shadowOf(info).getNextStartedActivity().getIntExtra("index", 0));
		assertEquals("1", api.find("carts", "goodsId", "1").getString("num"));

		click(info, R.id.goods_info_more_info);
		GoodInfoWebViewActivity web = follow(info, GoodInfoWebViewActivity.class);
		String url = shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
		try (java.io.InputStream in = new java.net.URL(url).openStream()) {
			assertTrue(new String(in.readAllBytes(), "UTF-8").contains("双人火锅套餐"));
		}
		// Buying from the web page adds to the same cart line, so `num` goes from 1 to 2, and the
		// page closes.
		click(web, R.id.good_info_des_buy_btn);
		settle(api);
		assertEquals("2", api.find("carts", "goodsId", "1").getString("num"));
		assertEquals(3, shadowOf(web).getNextStartedActivity().getIntExtra("index", 0));
		assertTrue(web.isFinishing());
		click(info, R.id.goods_info_to_cart);
		assertEquals(3, shadowOf(info).getNextStartedActivity().getIntExtra("index", 0));

		// the cart badge counts the cart's lines
		GoodInfoActivity other = start(GoodInfoActivity.class, new Intent().putExtra("goodid", "2"));
		settle(api);
		// The badge counts cart lines, so one line with `num` 2 shows "1".
		assertEquals("1", ((TextView) other.findViewById(R.id.personal_order_use_num)).getText().toString());
	}

	@Test
	public void goodsOnShowOnlyCannotBeBought() {
		loginAs("1");
		GoodInfoActivity info = beforeReplies(() -> {
			GoodInfoActivity a = start(GoodInfoActivity.class, new Intent().putExtra("goodid", "7"));
			click(a, R.id.good_info_buy_btn);
			return a;
		});
		// A buy tapped before the goods have loaded only gets the loading toast.
		assertEquals("商品资料加载中请稍候", toast());
		settle(api);
		click(info, R.id.good_info_buy_btn);
		// Once loaded, goods 7 is a show item: buying is refused and its web page hides the buy
		// button.
		assertEquals("展示商品不可购买", toast());
		click(info, R.id.goods_info_more_info);
		GoodInfoWebViewActivity web = follow(info, GoodInfoWebViewActivity.class);
		assertEquals(View.GONE, web.findViewById(R.id.good_info_des_buy_btn).getVisibility());
		assertTrue(api.list("carts").isEmpty());
	}

	@Test
	public void payingAShopMakesAStoreOrderAndOpensThePayScreen() {
		loginAs("1");
		ShopPayActivity pay = start(ShopPayActivity.class, new Intent().putExtra("content", "pay,西湖小馆,1,1"));
		// The shop name shown comes from the second comma field of the `content` extra.
		assertEquals("西湖小馆", ((TextView) pay.findViewById(R.id.capture_shop_name)).getText().toString());
		type(pay, R.id.capture_pay_money, "120");
		click(pay, R.id.shop_pay_btn);
		settle(api);
		Activity order = follow(pay, PayOrderActivity.class);
		settle(api);
		// Coupons cover 12.00 of 120.00, which is one tenth, so 108.00 is left to pay.
		assertTrue(text(order.getWindow().getDecorView()).contains("应付120.00元，使用消费券12.00元，实付108.00元"));
		JSONObject o = api.find("orders", "orderId", order.getIntent().getStringExtra("orderID"));
		// Type, status, total and coupon amount joined with slashes: a type-3 unpaid order of
		// 108.00 using 12.00 of coupons.
		assertEquals("3/0/108.00/12.00", o.getString("ordertype") + "/" + o.getString("orderStatus") + "/" + o.getString("orderTotalPrice")
				+ "/" + o.getString("couponMoney"));
	}

	@Test
	public void aShopPaymentNeedsAnAmountAndUsesNoMoreCouponsThanTheUserHas() {
		loginAs("1");
		// Only 5.00 of coupons are left. One tenth of 80 would be 8.00, so the coupons used are
		// capped at 5.00 and 75.00 is paid.
		api.find("users", "userId", "1").put("couponBalance", "5.00");
		ShopPayActivity pay = start(ShopPayActivity.class, new Intent().putExtra("content", "pay,湖滨快餐,2,3"));
		click(pay, R.id.shop_pay_btn);
		// An empty amount and a zero amount are each refused on the spot, before any request.
		assertEquals("请输入付款金额", toast());
		type(pay, R.id.capture_pay_money, "0");
		click(pay, R.id.shop_pay_btn);
		assertEquals("付款金额不能为零", toast());
		type(pay, R.id.capture_pay_money, "80");
		click(pay, R.id.shop_pay_btn);
		settle(api);
		assertEquals("应付80.00元，使用消费券5.00元，实付75.00元", shadowOf(pay).getNextStartedActivity().getStringExtra("notice"));
	}

	@Test
	public void applyingForAShopUploadsItsPicturesAndKeepsTheApplication() throws Exception {
		loginAs("1");
		addShopActivity apply = start(addShopActivity.class, null);
		fillApplication(apply);
		click(apply, R.id.add_shop_submit_btn);
		settle(api);
		assertEquals("提交成功", toast());
		assertTrue(apply.isFinishing());
		JSONObject a = api.list("shopApplications").getJSONObject(0);
		// Values are joined in this key order with a trailing slash, so one string compares the
		// user, names, categories, area, circle and map point.
		String[] keys = { "userId", "shopname", "bigclass", "smallclass", "countyId", "shopCircleId", "latitude", "longitude" };
		String got = "";
		for (String k : keys)
			got += a.getString(k) + "/";
		assertEquals("1/小西湖面馆/1/11/330106/1/30.28/120.14/", got);
		// One image record per upload button; the licence photo is the second upload, in
		// `fillApplication`'s button order.
		assertEquals(4, api.list("shopApplyImgs").size());
		assertEquals(api.list("shopApplyImgs").getJSONObject(1).getString("path"), a.getString("LicensePhoto"));
	}

	@Test
	public void anApplicationNeedsEveryFieldAndIsMadeOnce() throws Exception {
		loginAs("1");
		addShopActivity apply = start(addShopActivity.class, null);
		click(apply, R.id.add_shop_submit_btn);
		// The required fields are checked in order: the name first, then the logo.
		assertEquals("请输入店铺名字", toast());
		type(apply, R.id.add_shop_name, "小西湖面馆");
		click(apply, R.id.add_shop_submit_btn);
		assertEquals("请上传店铺LOGO", toast());
		// An existing application by user 1 makes the full, valid form be refused, and no second
		// application is stored.
		JSONObject earlier = new JSONObject();
		earlier.put("userId", "1");
		api.list("shopApplications").add(earlier);
		fillApplication(apply);
		click(apply, R.id.add_shop_submit_btn);
		settle(api);
		assertEquals("您已提交过入驻申请，请等待审核", toast());
		assertEquals(1, api.list("shopApplications").size());
	}

	/** Fills the application: texts, four pictures from the gallery, category, area and circle, the point picked on the map. */
	private void fillApplication(addShopActivity apply) throws Exception {
		type(apply, R.id.add_shop_name, "小西湖面馆");
		type(apply, R.id.add_shop_company_name, "杭州小西湖餐饮有限公司");
		type(apply, R.id.add_shop_owner_name, "张三");
		type(apply, R.id.add_shop_tel_name, "0571-88000009");
		type(apply, R.id.add_shop_more, "文三路300号");
		type(apply, R.id.add_shop_des, "手工面");
		// One small temp file serves as the picture for all four upload buttons.
		java.io.File img = java.io.File.createTempFile("licence", ".jpg");
		img.deleteOnExit();
		java.nio.file.Files.write(img.toPath(), new byte[] { 1, 2, 3 });
		// Each button opens the picture dialog. Its select button starts the picker, and the
		// picker's result is fed back with the file URI before settling.
		for (int id : new int[] { R.id.add_shop_img, R.id.add_shop_yingyezhizhao, R.id.add_shop_shuiwudengji, R.id.add_shop_farenshenfenzheng }) {
			click(apply, id);
			ShadowDialog.getLatestDialog().findViewById(R.id.dialog_get_pic_btn_select).performClick();
			shadowOf(apply).receiveResult(shadowOf(apply).getNextStartedActivity(), Activity.RESULT_OK,
					new Intent().setData(Uri.fromFile(img)));
			settle(api);
		}
		click(apply, R.id.add_shop_type);
		settle(api);
		// Confirms the category dialog without changing its wheels, so the saved classes are its
		// first choices.
		ShadowDialog.getLatestDialog().findViewById(R.id.title_right_tv).performClick();
		click(apply, R.id.add_shop_area);
		Dialog area = ShadowDialog.getLatestDialog();
		ViewGroup picker = area.findViewById(R.id.dialog_select_citypicker);
		String[] names = { "浙江省", "杭州市", "西湖区" };
		// The picker's children are taken as the province, city and district wheels in that order;
		// each is set to the item whose label matches.
		for (int level = 0; level < 3; level++) {
			WheelView wheel = (WheelView) picker.getChildAt(level);
			for (int i = 0; i < wheel.getAdapter().getItemsCount(); i++)
				if (names[level].equals(wheel.getAdapter().getItem(i)))
					wheel.setCurrentItem(i);
		}
		area.findViewById(R.id.title_right_tv).performClick();
		settle(api);
		((Spinner) apply.findViewById(R.id.add_shop_choose_zone_spinner)).setSelection(1);
		settle(api);
		// the point: picked on the map
		click(apply, R.id.add_shop_choose_position);
		// The request intent is peeked, not taken, so that `follow` can still open the map and the
		// result can be routed back to this request.
		Intent request = shadowOf(apply).peekNextStartedActivity();
		LocationFilter map = follow(apply, LocationFilter.class);
		BaiduMap baidu = ((MapView) map.findViewById(R.id.bmapView)).getMap();
		// The map's click listener is read by reflection and called directly with the point that
		// the application must store as latitude and longitude.
		java.lang.reflect.Field listener = BaiduMap.class.getDeclaredField("onMapClickListener");
		listener.setAccessible(true);
		((BaiduMap.OnMapClickListener) listener.get(baidu)).onMapClick(new LatLng(30.28, 120.14));
		click(map, R.id.title_right_but);
		// The map screen's result code and intent are delivered back to the form by hand.
		shadowOf(apply).receiveResult(request, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
		((CheckBox) apply.findViewById(R.id.add_shop_notice)).setChecked(true);
	}

	/** Opens a filter panel and picks one of its entries. */
	private void pick(Activity a, int panel, int listId, int position) {
		// `settle(api)` after the panel opens and again after the row tap, so the panel's rows and
		// the reloaded list are both in place.
		click(a, panel);
		settle(api);
		((ListView) a.findViewById(listId)).performItemClick(null, position, 0);
		settle(api);
	}

	/** The names the list's rows show (between its header and footer). */
	private static List<String> names(ListView list, int nameId) {
		List<String> out = new ArrayList<String>();
		// Starts at 1 and stops before `getCount() - 1`, skipping the header at position 0 and the
		// footer at the end; a list holding only those two gives an empty result.
		for (int i = 1; i < list.getCount() - 1; i++)
			out.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(nameId)).getText().toString());
		return out;
	}
}
