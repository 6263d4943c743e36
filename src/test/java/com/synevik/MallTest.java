/*
 * Exercises the Mall screens end to end against the stub api, asserting on visible text, started
 * intents, toasts and the records left in api's lists. Tests start or follow activities, wait for
 * words with shows, and act through tap, click and type. next consumes the started-activity queue,
 * so each intent can be read only once. find walks the view tree for a text or a view class, and
 * tap climbs from the found view to whatever handles the click.
 */
package com.synevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.TextView;

import org.junit.Test;

import com.alibaba.fastjson.JSONObject;
import com.synevik.activity.CategoryActivity;
import com.synevik.activity.CommentListsActivity;
import com.synevik.activity.GoodInfoWebViewActivity;
import com.synevik.activity.LoginActivity;
import com.synevik.activity.MainActivity;
import com.synevik.activity.OneCateGoodsActivity;
import com.synevik.activity.OnlieGoodsInfoActivity;
import com.synevik.activity.OnlineSearchHistoryActivity;
import com.synevik.activity.OnlineSearchResultActivity;
import com.synevik.activity.SecondCategoryActivity;
import com.synevik.activity.ThreeCateGoodsActivity;
import com.synevik.activity.WebViewActivity;

/** The Mall tab: categories down to their goods, online search, online goods with attributes, comments. */
public class MallTest extends AppTestBase {

	@Test
	public void mallTabShowsCarouselCategoriesAndHotGoodsAndOpensThem() {
		MainActivity main = start(MainActivity.class, null);
		((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(2);
		View root = main.getWindow().getDecorView();
		shows(main, "食品", "家居", "苏打饼干", "不粘炒锅");
		ViewPager banners = main.findViewById(R.id.shop_frame_viewpager);
		// The adapter holds two banners. Clicking every child must start exactly one activity, the
		// linked banner's, so the second call to next finds the queue empty.
		assertEquals(2, banners.getAdapter().getCount());
		// the banner with a link opens it
		for (int i = 0; i < banners.getChildCount(); i++)
			banners.getChildAt(i).performClick();
		assertEquals("http://www.mall.example/api.php/Index/activityDetail/cateId/1/shopId/4", next(main).getStringExtra("address"));
		assertEquals(null, next(main));
		// A hot goods item opens its detail with the goods id in the "id" extra.
		tap(root, "不粘炒锅");
		assertEquals("1004", next(main).getStringExtra("id"));
		tap(root, "食品");
		OneCateGoodsActivity one = follow(main, OneCateGoodsActivity.class);
		// the first sub-category's goods, best selling first
		String shown = shows(one, "零食", "饮料", "坚果礼盒");
		// The captured text follows screen order, so a smaller index means shown earlier.
		assertTrue(shown, shown.indexOf("苏打饼干") < shown.indexOf("坚果礼盒"));
		// The back image leads on to SecondCategoryActivity, which follow picks up from the
		// started intents.
		click(one, R.id.good_one_category_back_img);
		SecondCategoryActivity second = follow(one, SecondCategoryActivity.class);
		shows(second, "茶饮", "坚果");
		tap(second.getWindow().getDecorView(), "坚果");
		ThreeCateGoodsActivity three = follow(second, ThreeCateGoodsActivity.class);
		shown = shows(three, "坚果礼盒");
		assertTrue(shown, !shown.contains("苏打饼干"));
		tap(three.getWindow().getDecorView(), "坚果礼盒");
		assertEquals("1001", next(three).getStringExtra("id"));
	}

	@Test
	public void marketGoesThroughItsOwnCategories() {
		MainActivity main = start(MainActivity.class, null);
		((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(2);
		// The tab's data must have settled before the import-market button is clicked.
		settle(api);
		click(main, R.id.shop_frame_jinkou);
		OneCateGoodsActivity one = follow(main, OneCateGoodsActivity.class);
		String shown = shows(one, "进口超市", "零食", "厨具", "坚果礼盒");
		// Only the market's own sub-categories appear: 饮料 from the ordinary food category is
		// absent.
		assertTrue(shown, !shown.contains("饮料"));
		tap(one.getWindow().getDecorView(), "厨具");
		shows(one, "不粘炒锅");
		click(one, R.id.good_one_category_back_img);
		SecondCategoryActivity second = follow(one, SecondCategoryActivity.class);
		shows(second, "锅具");
		tap(second.getWindow().getDecorView(), "锅具");
		shows(follow(second, ThreeCateGoodsActivity.class), "不粘炒锅");
	}

	@Test
	public void categoryScreenListsChildrenOfTheChosenTopCategory() {
		CategoryActivity cat = start(CategoryActivity.class, null);
		View root = cat.getWindow().getDecorView();
		String shown = shows(cat, "零食", "饼干");
		assertTrue(shown, !shown.contains("锅具"));
		// Tapping another top category replaces the child list rather than adding to it, so 饼干
		// disappears.
		tap(root, "家居");
		shown = shows(cat, "锅具");
		assertTrue(shown, !shown.contains("饼干"));
		tap(root, "锅具");
		shows(follow(cat, ThreeCateGoodsActivity.class), "不粘炒锅");
	}

	@Test
	public void goodsListSortsAndPages() {
		// Eleven clones of goods 1002, with ids 3001 to 3011 and prices 1.00 to 11.00. Category
		// 112 then holds twelve goods: a page of ten, then two more.
		for (int i = 1; i <= 11; i++) {
			JSONObject g = (JSONObject) api.find("onlineGoods", "goodsId", "1002").clone();
			g.put("goodsId", String.valueOf(3000 + i));
			g.put("goodsName", "饼干" + i + "号");
			g.put("shopPrice", i + ".00");
			api.list("onlineGoods").add(g);
		}
		ThreeCateGoodsActivity three = start(ThreeCateGoodsActivity.class, new Intent().putExtra("cateId", "112"));
		shows(three, "点击加载更多");
		// First page only: ten items plus the load-more footer.
		assertEquals(10, ((AdapterView<?>) three.findViewById(R.id.good_three_category_gv)).getCount());
		click(three, R.id.load_more_layout);
		shows(three, "没有更多数据了");
		// 10 + 2 = 12, and the footer now says there is nothing more.
		assertEquals(12, ((AdapterView<?>) three.findViewById(R.id.good_three_category_gv)).getCount());
		click(three, R.id.good_three_category_sort_price);
		// Sorting by price reloads from page one. 苏打饼干, then 饼干11号 down to 饼干3号, make ten, so the
		// two cheapest, 饼干2号 and 饼干1号, fall to the next page.
		String shown = shows(three, "点击加载更多");
		// dearest first, one page again
		assertTrue(shown, shown.indexOf("苏打饼干") < shown.indexOf("饼干11号") && shown.indexOf("饼干11号") < shown.indexOf("饼干10号")
				&& !shown.contains("饼干2号"));
		// the search's sort tabs start from the first page again too
		OnlineSearchResultActivity found = start(OnlineSearchResultActivity.class, new Intent().putExtra("word", "饼干"));
		shows(found, "点击加载更多");
		click(found, R.id.load_more_layout);
		shows(found, "没有更多数据了");
		click(found, R.id.good_three_category_sort_price);
		shows(found, "点击加载更多");
		// Back to ten after sorting, not the twelve that had been loaded.
		assertEquals(10, ((AdapterView<?>) found.findViewById(R.id.good_three_category_gv)).getCount());
	}

	@Test
	public void onlineSearchFromHotWordsAndTypedWords() {
		OnlineSearchHistoryActivity his = start(OnlineSearchHistoryActivity.class, null);
		shows(his, "巧克力");
		// A hot word opens the result screen directly.
		tap(his.getWindow().getDecorView(), "坚果");
		shows(follow(his, OnlineSearchResultActivity.class), "坚果礼盒");
		// typing focuses the field, which the search key reads
		shadowOf(his).setCurrentFocus(his.findViewById(R.id.search_history_title_search_ed));
		type(his, R.id.search_history_title_search_ed, "炒锅");
		((TextView) his.findViewById(R.id.search_history_title_search_ed)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		String shown = shows(follow(his, OnlineSearchResultActivity.class), "不粘炒锅");
		// Results cover the newly typed word only, not the earlier hot word.
		assertTrue(shown, !shown.contains("坚果礼盒"));
		type(his, R.id.search_history_title_search_ed, "巧克力");
		((TextView) his.findViewById(R.id.search_history_title_search_ed)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		shows(follow(his, OnlineSearchResultActivity.class), "没有查询到相关产品");
		// the words searched are kept as history
		AdapterView<?> history = (AdapterView<?>) start(OnlineSearchHistoryActivity.class, null).findViewById(R.id.search_history_list_view);
		// Three searches give three history rows. 炒锅 was the second, so it sits at position 1
		// whichever way the list is ordered.
		assertEquals(3, history.getCount());
		assertEquals("炒锅", ((TextView) find(history.getAdapter().getView(1, null, history), TextView.class)).getText().toString());
	}

	@Test
	public void attributeChoiceSetsThePriceAndTheCartLine() {
		loginAs("1");
		OnlieGoodsInfoActivity info = start(OnlieGoodsInfoActivity.class, new Intent().putExtra("id", "1001"));
		View root = info.getWindow().getDecorView();
		// Before any choice the price is 89.00 and the 1kg option is shown.
		shows(info, "￥89.00", "1kg");
		tap(root, "椒盐");
		tap(root, "1kg");
		// Price and stock follow the chosen attribute pair.
		shows(info, "￥165.00");
		assertEquals("库存：5", ((TextView) info.findViewById(R.id.online_goods_info_kucun)).getText().toString());
		click(info, R.id.online_good_info_jia);
		// One press of plus makes two, so 2 × 165.00 = 330.00.
		assertEquals("￥330.00", ((TextView) info.findViewById(R.id.online_good_info_total_price)).getText().toString());
		click(info, R.id.online_good_info_submit);
		waitFor(() -> "添加成功".equals(toast()));
		// After adding, the started intent carries index 3.
		assertEquals(3, next(info).getIntExtra("index", 0));
		JSONObject line = api.find("carts", "goodsId", "1001");
		// The cart line stores the chosen attribute's id and the count.
		assertEquals("4", line.getString("attrId"));
		assertEquals("2", line.getString("num"));
	}

	@Test
	public void cartRulesOfOnlineGoods() {
		OnlieGoodsInfoActivity info = start(OnlieGoodsInfoActivity.class, new Intent().putExtra("id", "1001"));
		shows(info, "原味");
		// logged out: to the login screen
		click(info, R.id.online_good_info_submit);
		assertEquals(LoginActivity.class.getName(), next(info).getComponent().getClassName());
		loginAs("1");
		// an attribute not chosen
		tap(info.getWindow().getDecorView(), "原味");
		// After the tap on 原味 an attribute is left unchosen, so submit only toasts and the carts
		// list stays empty.
		click(info, R.id.online_good_info_submit);
		settle(api);
		assertEquals("请选择属性值", toast());
		assertTrue(api.list("carts").isEmpty());
		// pickup goods: no more than the stock, picked up at the first point
		info = start(OnlieGoodsInfoActivity.class, new Intent().putExtra("id", "1004"));
		shows(info, "杭州市拱墅区武林广场2号");
		// Forty presses starting from one would ask for 41. The count stops at 40, and the refused
		// press toasts the stock warning.
		for (int i = 0; i < 40; i++)
			click(info, R.id.online_good_info_jia);
		assertEquals("库存不足", toast());
		assertEquals("40", ((TextView) info.findViewById(R.id.online_good_info_count)).getText().toString());
		click(info, R.id.online_good_info_submit);
		waitFor(() -> "添加成功".equals(toast()));
		JSONObject line = api.find("carts", "goodsId", "1004");
		// Pickup goods record pickup point 1 and type 1 on the cart line.
		assertEquals("1", line.getString("zitidian"));
		assertEquals("1", line.getString("type"));
	}

	@Test
	public void commentsParametersAndWebDetailOfOnlineGoods() throws Exception {
		OnlieGoodsInfoActivity info = start(OnlieGoodsInfoActivity.class, new Intent().putExtra("id", "1001"));
		click(info, R.id.online_goods_info_comment);
		// Only this goods' comments are listed; 味道好 belongs to other goods.
		assertFalse(shows(follow(info, CommentListsActivity.class), "坚果新鲜", "颗粒饱满", "4.0").contains("味道好"));
		click(info, R.id.online_goods_info_canshu);
		WebViewActivity web = follow(info, WebViewActivity.class);
		// The parameter page loads the goodsAttr URL for this goods id.
		assertTrue(shadowOf((android.webkit.WebView) find(web.getWindow().getDecorView(), android.webkit.WebView.class))
				.getLastLoadedUrl().endsWith("/Goods/goodsAttr?goodsId=1001"));
		click(info, R.id.online_goods_info_xiangqing);
		GoodInfoWebViewActivity detail = follow(info, GoodInfoWebViewActivity.class);
		String url = shadowOf((android.webkit.WebView) detail.findViewById(R.id.webView)).getLastLoadedUrl();
		// The detail URL is really fetched, and its page must contain the goods name.
		assertTrue(new String(new java.net.URL(url).openStream().readAllBytes(), "UTF-8").contains("坚果礼盒"));
		// goods nobody commented on: the list closes
		info = start(OnlieGoodsInfoActivity.class, new Intent().putExtra("id", "1003"));
		click(info, R.id.online_goods_info_comment);
		CommentListsActivity comments = follow(info, CommentListsActivity.class);
		// With no comments the list finishes itself; waitFor holds until it has.
		waitFor(comments::isFinishing);
		assertEquals("暂无评论", toast());
	}

	/** Waits until the screen shows all the words, and returns what it shows. */
	private static String shows(Activity a, String... words) {
		// The method reference evaluates text(root) again on every poll, so each check sees the
		// current screen. On timeout, the AssertionError is replaced by one that lists the words
		// and the screen text.
		View root = a.getWindow().getDecorView();
		try {
			waitFor(() -> java.util.Arrays.stream(words).allMatch(text(root)::contains));
		} catch (AssertionError e) {
			throw new AssertionError(java.util.Arrays.toString(words) + " not in\n" + text(root));
		}
		return text(root);
	}

	private static Intent next(Activity a) {
		// Robolectric removes the intent it returns, so a second call gives the next one, or null.
		return shadowOf(a).getNextStartedActivity();
	}

	/** Taps the shown view with this text: its own click, a check, or its item of a list or grid. */
	private static void tap(View root, String label) {
		// The found view is clicked only if it has a listener or is a CompoundButton. Otherwise
		// the search climbs through its parents. When a parent is an AdapterView, that list gets
		// an item click at the row's own position instead.
		View v = find(root, label);
		if (v == null)
			throw new AssertionError("no " + label + " in\n" + text(root));
		while (!v.hasOnClickListeners() && !(v instanceof CompoundButton)) {
			ViewParent p = v.getParent();
			if (p instanceof AdapterView) {
				AdapterView<?> a = (AdapterView<?>) p;
				int pos = a.getPositionForView(v);
				a.performItemClick(v, pos, a.getItemIdAtPosition(pos));
				return;
			}
			v = (View) p;
		}
		v.performClick();
	}

	private static View find(View v, Object what) {
		// An invisible or gone view hides its whole subtree from the search.
		if (v.getVisibility() != View.VISIBLE)
			return null;
		// A Class matches any instance of it; anything else is compared with a TextView's whole
		// text. The first match in depth-first order wins.
		if (what instanceof Class ? ((Class<?>) what).isInstance(v)
				: v instanceof TextView && what.equals(((TextView) v).getText().toString()))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), what);
				if (f != null)
					return f;
			}
		return null;
	}
}
