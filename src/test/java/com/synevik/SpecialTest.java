/*
 * Tests the one-yuan specials. Places are bought on OneSpecialInfoActivity and paid from the
 * balance through PayOrderActivity, then read back from the records, MineSpecialActivity and the
 * result screen. buy sets the place count and submits, pay chooses the balance and confirms with
 * the SMS code, and item finds a row by adapter position. Each special holds a fixed number of
 * places per issue; the tests count them down and check that filling an issue draws it and starts
 * the next.
 */
package com.synevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import com.alibaba.fastjson.JSONObject;
import com.synevik.activity.MainActivity;
import com.synevik.activity.MineAddressActivity;
import com.synevik.activity.MineSpecialActivity;
import com.synevik.activity.OnlieGoodsInfoActivity;
import com.synevik.activity.OneSpecialBuyActivity;
import com.synevik.activity.OneSpecialInfoActivity;
import com.synevik.activity.OneSpecialRecordsActivity;
import com.synevik.activity.OneSpecialResultActivity;
import com.synevik.activity.OrderListsActivity;
import com.synevik.activity.PayOrderActivity;

/** One-yuan specials: the list, a special's detail, buying places, the records, my specials and the draw. */
public class SpecialTest extends AppTestBase {

	/**
	 * Special 2001 starts with 10 places. Buying 3 leaves 7, shows 3 for the user in the records,
	 * and lists one undrawn entry with the numbers 10000001 to 10000003.
	 */
	@Test
	public void boughtPlacesShowInTheRecordsAndInMySpecials() {
		loginAs("1");
		MainActivity main = start(MainActivity.class, null);
		settle(api);
		FragmentTabHost tabs = main.findViewById(android.R.id.tabhost);
		tabs.setCurrentTab(2);
		settle(api);
		click(main, R.id.home_fragment_banner);
		OneSpecialBuyActivity list = follow(main, OneSpecialBuyActivity.class);
		settle(api);
		String shown = text(list.getWindow().getDecorView());
		assertTrue(shown, shown.contains("蓝牙耳机") && shown.contains("剩余：10") && shown.contains("保温杯") && shown.contains("剩余：5"));
		item(list, R.id.one_special_gv, 0).findViewById(R.id.one_special_buy_btn).performClick();
		OneSpecialInfoActivity info = follow(list, OneSpecialInfoActivity.class);
		settle(api);
		assertTrue(text(info.getWindow().getDecorView()).contains("[1]"));
		// The count starts at 1, so two clicks make 3 places.
		click(info, R.id.cart_good_jia);
		click(info, R.id.cart_good_jia);
		click(info, R.id.one_special_info_submit);
		settle(api);
		pay(follow(info, PayOrderActivity.class));
		assertEquals("订单支付成功", toast());
		// Three places take the balance to 997.00.
		assertEquals("997.00", api.find("users", "userId", "1").getString("moneyAccount"));

		info = start(OneSpecialInfoActivity.class, new Intent().putExtra("id", "2001"));
		settle(api);
		assertTrue(text(info.getWindow().getDecorView()).contains("剩余 7"));
		click(info, R.id.one_special_info_jilu);
		OneSpecialRecordsActivity records = follow(info, OneSpecialRecordsActivity.class);
		settle(api);
		shown = text(records.getWindow().getDecorView());
		assertTrue(shown, shown.contains("演示用户\n3"));

		tabs.setCurrentTab(4);
		settle(api);
		click(main, R.id.personal_my_tegou_rl);
		MineSpecialActivity mine = follow(main, MineSpecialActivity.class);
		settle(api);
		shown = text(mine.getWindow().getDecorView());
		assertTrue(shown, shown.contains("蓝牙耳机\n第1期\n我参与了3次\n未开奖"));
		View row = item(mine, R.id.special_list, 0);
		((AbsListView) mine.findViewById(R.id.special_list)).performItemClick(row, 0, 0);
		OneSpecialResultActivity result = follow(mine, OneSpecialResultActivity.class);
		settle(api);
		shown = text(result.getWindow().getDecorView());
		assertTrue(shown, shown.contains("第1期") && shown.contains("敬请期待") && shown.contains("已参与人次：3")
				&& shown.contains("参与号码：10000001,10000002,10000003"));
	}

	/**
	 * Buying all 5 places of special 2002 draws issue 1: the detail moves to issue [2] with 5
	 * places again, and user 1 wins. The winner then sends an address, which moves the order to
	 * orderStatus 6.
	 */
	@Test
	public void takingTheLastPlacesDrawsTheIssueAndTheWinnerGivesAnAddress() {
		loginAs("1");
		// The address with id 7 is stored so that the pick result handed back below matches a
		// record.
		JSONObject addr = new JSONObject();
		addr.fluentPut("addressId", "7").fluentPut("userId", "1").fluentPut("name", "张三").fluentPut("mobile", "13800000000")
				.fluentPut("province", "浙江省").fluentPut("city", "杭州市").fluentPut("county", "西湖区").fluentPut("address", "文三路1号")
				.fluentPut("isdefault", "0");
		api.list("addresses").add(addr);
		pay(follow(buy("2002", 5), PayOrderActivity.class));
		assertEquals("订单支付成功", toast());
		OneSpecialInfoActivity info = start(OneSpecialInfoActivity.class, new Intent().putExtra("id", "2002"));
		settle(api);
		String shown = text(info.getWindow().getDecorView());
		assertTrue(shown, shown.contains("[2]") && shown.contains("剩余 5"));

		MineSpecialActivity mine = start(MineSpecialActivity.class, null);
		settle(api);
		click(mine, R.id.personal_special_win_txt);
		settle(api);
		shown = text(mine.getWindow().getDecorView());
		assertTrue(shown, shown.contains("保温杯\n第1期\n我参与了5次\n中奖"));
		((AbsListView) mine.findViewById(R.id.special_list)).performItemClick(item(mine, R.id.special_list, 0), 0, 0);
		OneSpecialResultActivity result = follow(mine, OneSpecialResultActivity.class);
		settle(api);
		// The order with ordertype 5 holds the openCode that the result screen shows.
		JSONObject order = api.find("orders", "ordertype", "5");
		shown = text(result.getWindow().getDecorView());
		// split("") breaks openCode into single characters, which the screen shows one per line; a
		// code 123 would have to appear as 1\n2\n3\n恭喜.
		assertTrue(shown, shown.contains("恭喜您中奖了") && shown.contains("恭喜  演示用户  获得本期商品")
				&& shown.contains(String.join("\n", order.getString("openCode").split("")) + "\n恭喜"));
		// the address is picked from the address book, whether or not a default one was shown
		boolean noDefault = result.findViewById(R.id.mine_special_result_no_adress).getVisibility() == View.VISIBLE;
		click(result, noDefault ? R.id.mine_special_result_no_adress : R.id.mine_special_result_adress_layout);
		Intent pick = shadowOf(result).getNextStartedActivity();
		assertEquals(MineAddressActivity.class.getName(), pick.getComponent().getClassName());
		// The address screen's answer is given by hand, with the id, name, phone and address
		// fields the result screen reads.
		shadowOf(result).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("id", "7").putExtra("name", "张三")
				.putExtra("phone", "13800000000").putExtra("addr", "浙江省杭州市西湖区文三路1号"));
		click(result, R.id.mine_special_result_submit);
		settle(api);
		assertEquals("提交成功", toast());
		assertEquals("6", order.getString("orderStatus"));
		// Reopened by orderId, the result screen shows the saved recipient.
		result = start(OneSpecialResultActivity.class, new Intent().putExtra("id", order.getString("orderId")));
		settle(api);
		shown = text(result.getWindow().getDecorView());
		assertTrue(shown, shown.contains("收件人：张三\n13800000000\n浙江省杭州市西湖区文三路1号"));
		click(result, R.id.mine_special_result_good_info);
		OnlieGoodsInfoActivity goods = follow(result, OnlieGoodsInfoActivity.class);
		settle(api);
		assertTrue(text(goods.getWindow().getDecorView()).contains("保温杯"));
		// one-yuan orders keep to their own list: the order list knows none
		OrderListsActivity orders = start(OrderListsActivity.class, new Intent().putExtra("state", 1));
		settle(api);
		assertTrue(text(orders.getWindow().getDecorView()).contains("暂无订单"));
	}

	/**
	 * Special 2001 has 10 places. An unpaid order for 2 holds none and a paid one for 7 leaves 3,
	 * so a stale screen asking for 5 is refused and no order is added.
	 */
	@Test
	public void placesGoneSinceTheScreenOrTheOrderAreNotSold() {
		loginAs("1");
		OneSpecialInfoActivity stale = start(OneSpecialInfoActivity.class, new Intent().putExtra("id", "2001"));
		settle(api);
		PayOrderActivity unpaid = follow(buy("2001", 2), PayOrderActivity.class);
		pay(follow(buy("2001", 7), PayOrderActivity.class));
		// the screen still counts 10 places left, the stand-in only 3 (the unpaid order holds none)
		for (int i = 0; i < 4; i++)
			click(stale, R.id.cart_good_jia);
		// 1 plus 4 clicks is 5 places, above the 3 left.
		click(stale, R.id.one_special_info_submit);
		settle(api);
		assertEquals("剩余人次不足，最多参与3次", toast());
		// Only the unpaid order and the paid order exist after the refusal.
		assertEquals(2, api.list("orders").size());

		// The last 3 places fill issue 1, so currentIssue moves to 2.
		pay(follow(buy("2001", 3), PayOrderActivity.class));
		assertEquals("2", api.find("specials", "goodsId", "2001").getString("currentIssue"));
		pay(unpaid);
		// paid after the issue was drawn: the places are gone, so the payment goes back
		assertEquals("3", api.find("orders", "orderId", unpaid.getIntent().getStringExtra("orderID")).getString("orderStatus"));
		// Ten places were paid for, 7 and 3, and the 2 of the late order were returned. That
		// leaves 990.00, against 997.00 after 3 places in the first test.
		assertEquals("990.00", api.find("users", "userId", "1").getString("moneyAccount"));
		assertEquals("7", api.list("moneyRecords").getJSONObject(3).getString("payType"));
		// The stale screen still holds issue 1, so it is now refused as ended.
		click(stale, R.id.one_special_info_submit);
		settle(api);
		assertEquals("本期已结束，请参与新一期", toast());
	}

	/** Opens a special's detail, takes that many places and submits: the screen then opens the payment. */
	private OneSpecialInfoActivity buy(String goodsId, int times) {
		OneSpecialInfoActivity info = start(OneSpecialInfoActivity.class, new Intent().putExtra("id", goodsId));
		settle(api);
		// The screen starts at one place, so it takes times minus one clicks; times 5 gives 4.
		for (int i = 1; i < times; i++)
			click(info, R.id.cart_good_jia);
		click(info, R.id.one_special_info_submit);
		settle(api);
		return info;
	}

	/** Pays from the balance with the SMS code. */
	private void pay(PayOrderActivity pay) {
		settle(api);
		// money_pay_layout picks the balance, and the code asked for is the one issued for the
		// user's phone 13800000000.
		click(pay, R.id.money_pay_layout);
		click(pay, R.id.pay_order_submit_but);
		settle(api);
		Dialog d = ShadowDialog.getLatestDialog();
		((TextView) d.findViewById(R.id.pwd_input_ed)).setText(api.codeFor("13800000000"));
		d.findViewById(R.id.my_dialog_cancel_confirm).performClick();
		settle(api);
	}

	private static View item(Activity a, int listId, int position) {
		AbsListView list = a.findViewById(listId);
		// getChildAt counts only the views on screen, so the adapter position is shifted by the
		// first visible one.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}
}
