/*
 * Robolectric tests of the shopping flow, with user 1 logged in. Setup either goes through the UI
 * or calls the backend directly: call sends the same HTTP requests the app sends to api.host.
 * order and paidOrder build orders that way. Each test then drives the cart, checkout, pay, list
 * or detail screens and checks toasts, screen text and the records in api. Money figures follow
 * from a price of 12.50 for goods 1002, 10.00 postage, 0.60 of coupons per item and a starting
 * balance of 1000.00. OrderApi moves orders through shipping and return approval on the server
 * side.
 */
package com.synevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.synevik.activity.AddCommentActivity;
import com.synevik.activity.CommentListsActivity;
import com.synevik.activity.MainActivity;
import com.synevik.activity.MineAccountActivity;
import com.synevik.activity.MineAddressActivity;
import com.synevik.activity.OnlieGoodsInfoActivity;
import com.synevik.activity.OnlineOrderInfoActivity;
import com.synevik.activity.OrderInfoActivity;
import com.synevik.activity.OrderListsActivity;
import com.synevik.activity.OrderResultActivity;
import com.synevik.activity.PayOrderActivity;
import com.synevik.activity.RechargeCenterActivity;
import com.synevik.activity.ShopPayActivity;
import com.synevik.activity.ToOrderActivity;
import com.synevik.activity.ToOrderGoodsActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import apiserver.OrderApi;

/** The cart, checkout, payment, order lists and details, receipt, returns and comments. */
public class CartOrderTest extends AppTestBase {

	@Test
	public void addToCartCheckOutPayFromBalanceAndFindTheOrderPaid() throws Exception {
		// This gives user 1 a default address with id 1 and logs in. Two of goods 1002 are then
		// put in the cart before the screen opens.
		address("1");
		call("Cart/addCart?userId=1&goodsId=1002&num=2");
		MainActivity main = cart();
		// The overload at the end of the class clicks the first plus button in the list, which
		// raises the quantity from 2 to 3.
		click(main.findViewById(R.id.cart_listview), R.id.cart_good_jia);
		settle(api);
		assertEquals("3", api.find("carts", "goodsId", "1002").getString("num"));
		main.findViewById(R.id.cart_cb_all).performClick();
		settle(api);
		// 3 × 12.50 = 37.50, the total once everything is ticked.
		assertEquals("合计:¥37.50", ((TextView) main.findViewById(R.id.cart_total_money)).getText().toString());
		main.findViewById(R.id.cart_submit_btn).performClick();

		ToOrderActivity toOrder = follow(main, ToOrderActivity.class);
		settle(api);
		String shown = text(toOrder.getWindow().getDecorView());
		// 37.50 of goods, 10.00 postage under 99.00, 3 × 0.60 of coupons
		assertTrue(shown, shown.contains("收件人：张三") && shown.contains("浙江省杭州市西湖区文三路1号") && shown.contains("¥45.70"));
		click(toOrder, R.id.to_order_goods_layout);
		assertTrue(text(follow(toOrder, ToOrderGoodsActivity.class).getWindow().getDecorView()).contains("苏打饼干"));
		click(toOrder, R.id.to_order_submit_but);
		settle(api);
		// Submitting the order removes the ordered goods from the cart.
		assertTrue(api.list("carts").isEmpty());
		// order is read again after payment without a new lookup, so the test relies on find
		// returning the stored record itself.
		JSONObject order = api.find("orders", "userId", "1");
		assertEquals("0", order.getString("orderStatus"));

		PayOrderActivity pay = follow(toOrder, PayOrderActivity.class);
		settle(api);
		click(pay, R.id.money_pay_layout);
		enterCode(pay, null);
		assertEquals("订单支付成功", toast());
		assertTrue(pay.isFinishing());
		assertEquals("1", order.getString("orderStatus"));
		// 1000.00 − 45.70 = 954.30 left after paying from the balance.
		assertEquals("954.30", api.find("users", "userId", "1").getString("moneyAccount"));

		// State 4 opens the list that shows this paid order.
		OrderListsActivity list = start(OrderListsActivity.class, new Intent().putExtra("state", 4));
		settle(api);
		shown = text(list.getWindow().getDecorView());
		assertTrue(shown, shown.contains("已付款") && shown.contains("苏打饼干") && shown.contains("共3件商品"));
	}

	@Test
	public void payingNeedsTheRightCodeAndEnoughBalance() throws Exception {
		String orderId = order("1002");
		PayOrderActivity pay = payScreen(orderId);
		click(pay, R.id.money_pay_layout);
		enterCode(pay, "000000"); // codes are six digits from 100000
		assertEquals("验证码错误", toast());
		assertEquals("0", api.find("orders", "orderId", orderId).getString("orderStatus"));

		// the balance drops below the total after the screen read it: the stand-in refuses
		api.find("users", "userId", "1").put("moneyAccount", "5.00");
		enterCode(pay, null);
		assertEquals("余额不足", toast());
		assertEquals("0", api.find("orders", "orderId", orderId).getString("orderStatus"));
		// Neither refusal changed the order status or the balance.
		assertEquals("5.00", api.find("users", "userId", "1").getString("moneyAccount"));
	}

	@Test
	public void rechargeAndShopOrdersArePaidFromTheBalanceToo() {
		loginAs("1");
		// The phone entered here gets a 29.90 recharge order, which is paid from the balance on
		// the pay screen.
		RechargeCenterActivity rc = start(RechargeCenterActivity.class, null);
		settle(api);
		type(rc, R.id.recharge_center_phone_ed, "13912345678");
		click(rc, R.id.recharge_center_phone_but);
		settle(api);
		payFromBalance(follow(rc, PayOrderActivity.class));
		// The content extra is the payload the shop screen parses. The 120 typed in is the amount
		// to pay.
		ShopPayActivity shop = start(ShopPayActivity.class, new Intent().putExtra("content", "pay,西湖小馆,1,1"));
		type(shop, R.id.capture_pay_money, "120");
		click(shop, R.id.shop_pay_btn);
		settle(api);
		payFromBalance(follow(shop, PayOrderActivity.class));
		// 29.90 for the phone; 120.00 at the shop, of which coupons pay 12.00
		JSONObject u = api.find("users", "userId", "1");
		// 1000.00 − 29.90 − (120.00 − 12.00) = 862.10 balance. The coupon balance drops by the
		// 12.00 used at the shop.
		assertEquals("862.10/38.00", u.getString("moneyAccount") + "/" + u.getString("couponBalance"));
		assertEquals("1/1", api.list("orders").getJSONObject(0).getString("orderStatus") + "/" + api.list("orders").getJSONObject(1).getString("orderStatus"));
	}

	@Test
	public void alipayAndWechatAnswerUnpaid() throws Exception {
		String orderId = order("1002");
		PayOrderActivity pay = payScreen(orderId);
		click(pay, R.id.alipay_pay_layout);
		click(pay, R.id.pay_order_submit_but);
		settle(api);
		// The Alipay answer arrives asynchronously, so the test waits until the cancel toast
		// appears.
		waitFor(() -> "取消付款".equals(toast()));
		click(pay, R.id.alipay_pay_layout);
		click(pay, R.id.wx_pay_layout);
		click(pay, R.id.pay_order_submit_but);
		// With no WeChat support level set, the app refuses before sending anything.
		assertEquals("您未安装微信或微信版本太低，不支付微信支付", toast());

		// A nonzero support level lets the WeChat route go ahead. It is put back to 0 in finally
		// so that later tests see the refusal again.
		WXAPIFactory.setWXAppSupportAPIForTest(570425345);
		try {
			pay = payScreen(orderId);
			click(pay, R.id.wx_pay_layout);
			click(pay, R.id.pay_order_submit_but);
			settle(api);
			assertTrue(pay.isFinishing());
		} finally {
			WXAPIFactory.setWXAppSupportAPIForTest(0);
		}
		// Neither Alipay nor WeChat marked the order paid or touched the balance.
		assertEquals("0", api.find("orders", "orderId", orderId).getString("orderStatus"));
		assertEquals("1000.00", api.find("users", "userId", "1").getString("moneyAccount"));
	}

	@Test
	public void cartMovesGoodsToCollectionsDeletesThemAndKeepsQuantitiesAboveZero() throws Exception {
		// Goods 1002 and goods 1 come from different sellers, so the cart shows two groups.
		call("Cart/addCart?userId=1&goodsId=1002&num=1");
		call("Cart/addCart?userId=1&goodsId=1&num=1");
		MainActivity main = cart();
		String shown = text(main.getWindow().getDecorView());
		assertTrue(shown, shown.contains("西湖小馆") && shown.contains("双人火锅套餐") && shown.contains("商城自营"));
		// The first minus button is on a quantity of 1, so it is refused and the stored quantity
		// stays 1.
		click(main.findViewById(R.id.cart_listview), R.id.cart_good_jian);
		assertEquals("数量不能小于1", toast());
		assertEquals("1", api.find("carts", "goodsId", "1002").getString("num"));

		// findViewById returns the first match, so only the first seller's group is ticked before
		// moving it to collections.
		main.findViewById(R.id.cart_listview).findViewById(R.id.cart_item_shop_cb).performClick();
		main.findViewById(R.id.cart_collect_btn).performClick();
		settle(api);
		assertEquals("收藏成功", toast());
		assertEquals(1, api.list("collections").size());
		// The title button switches the cart to edit mode, where delete removes the ticked goods.
		// One cart row and one group are left.
		main.findViewById(R.id.fragment_title_right_but).performClick();
		main.findViewById(R.id.cart_del_btn).performClick();
		settle(api);
		assertEquals(1, api.list("carts").size());
		assertEquals(1, ((android.widget.ExpandableListView) main.findViewById(R.id.cart_listview)).getExpandableListAdapter().getGroupCount());
	}

	@Test
	public void checkoutAsksForAnAddressAndTakesTheOnePicked() throws Exception {
		call("Cart/addCart?userId=1&goodsId=1002&num=1");
		MainActivity main = cart();
		main.findViewById(R.id.cart_cb_all).performClick();
		main.findViewById(R.id.cart_submit_btn).performClick();
		ToOrderActivity toOrder = follow(main, ToOrderActivity.class);
		settle(api);
		click(toOrder, R.id.to_order_submit_but);
		// With no address on file, submitting is stopped before any order is made.
		assertEquals("请添加收货地址", toast());

		address("7");
		// The address picker is opened for a result with type 1. The result is delivered by hand
		// with the picked address's fields.
		click(toOrder, R.id.to_order_no_adress);
		Intent pick = shadowOf(toOrder).getNextStartedActivityForResult().intent;
		assertEquals(MineAddressActivity.class.getName(), pick.getComponent().getClassName());
		assertEquals(1, pick.getIntExtra("type", 0));
		Intent picked = new Intent().putExtra("id", "7").putExtra("name", "张三").putExtra("phone", "13900000000").putExtra("addr", "浙江省杭州市西湖区文三路1号");
		shadowOf(toOrder).receiveResult(pick, Activity.RESULT_OK, picked);
		settle(api);
		// 12.50 of goods, 10.00 postage for the address picked, 0.60 of coupons
		assertTrue(text(toOrder.getWindow().getDecorView()).contains("¥21.90"));
		// picked again and sent before the postage comes back
		click(toOrder, R.id.to_order_adress_layout);
		Intent again = shadowOf(toOrder).getNextStartedActivityForResult().intent;
		// beforeReplies runs the block before pending replies are delivered. A second pick and a
		// submit can then overlap the postage request.
		beforeReplies(() -> {
			shadowOf(toOrder).receiveResult(again, Activity.RESULT_OK, picked);
			click(toOrder, R.id.to_order_submit_but);
			return null;
		});
		settle(api);
		JSONObject order = api.find("orders", "userId", "1");
		// The order uses the picked address even though it was sent before the postage reply.
		assertEquals("浙江省杭州市西湖区文三路1号", order.getString("address_detail"));
		assertEquals(order.getString("orderId"), follow(toOrder, PayOrderActivity.class).getIntent().getStringExtra("orderID"));
		// and no pay screen for another reply
		for (Intent next; (next = shadowOf(toOrder).getNextStartedActivity()) != null;)
			if (PayOrderActivity.class.getName().equals(next.getComponent().getClassName()))
				assertEquals(order.getString("orderId"), next.getStringExtra("orderID"));
	}

	@Test
	public void shippedOrderIsReceivedCommentedAndReturned() throws Exception {
		// The order is paid and then shipped server side, so it is in the received-pending state
		// the list shows for state 5.
		String orderId = paidOrder("1002");
		OrderApi.ship(api, orderId, "顺丰", "SF100");
		// the order's PV is pending until it is received, then moves to the PV balance
		ActivityController<MineAccountActivity> account = Robolectric.buildActivity(MineAccountActivity.class).setup();
		settle(api);
		assertEquals("0.60个", ((TextView) account.get().findViewById(R.id.mine_pv_happening)).getText().toString());
		OrderListsActivity list = start(OrderListsActivity.class, new Intent().putExtra("state", 5));
		settle(api);
		click(list.findViewById(R.id.order_list_view), R.id.order_goods_item_btn);
		// confirm accepts the dialog; receipt sets status 3.
		confirm();
		assertEquals("确认收货成功", toast());
		assertEquals("3", api.find("orders", "orderId", orderId).getString("orderStatus"));
		account.pause().resume();
		settle(api);
		assertEquals("0.00个", ((TextView) account.get().findViewById(R.id.mine_pv_happening)).getText().toString());
		// 100.60 is the earlier PV balance plus the order's 0.60. The record is keyed by the
		// order's SN.
		assertEquals("100.60", api.find("users", "userId", "1").getString("pvBalance"));
		assertEquals("0.60", api.find("pvRecords", "orderSN", api.find("orders", "orderId", orderId).getString("orderSN")).getString("num"));

		OnlineOrderInfoActivity info = open(OnlineOrderInfoActivity.class, orderId, "3");
		String shown = text(info.getWindow().getDecorView());
		assertTrue(shown, shown.contains("发货物流：顺丰    物流单号：SF100") && shown.contains("余额支付"));
		click(info.findViewById(R.id.online_order_detail_goods_listview), R.id.online_order_info_to_comment);
		AddCommentActivity comment = follow(info, AddCommentActivity.class);
		((RatingBar) comment.findViewById(R.id.add_comment_user_score)).setRating(4);
		type(comment, R.id.add_comment_user_content, "饼干很脆");
		click(comment, R.id.comment_img_add);
		// The picture dialog's select button starts a picker for a result. A real 4 × 4 JPEG in a
		// temp file is returned as its data URI.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_get_pic_btn_select).performClick();
		File img = File.createTempFile("pic", ".jpg");
		try (FileOutputStream out = new FileOutputStream(img)) {
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(comment).receiveResult(shadowOf(comment).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(img)));
		settle(api);
		click(comment, R.id.title_right_but);
		settle(api);
		assertEquals("评论提交成功", toast());
		// After commenting, the screen opens the order list with state 3.
		assertEquals(3, follow(comment, OrderListsActivity.class).getIntent().getIntExtra("state", 0));
		JSONObject c = api.find("comments", "orderId", orderId);
		assertEquals("1002", c.getString("goodsId"));
		assertEquals("4.0", c.getString("starLv"));
		assertEquals(api.list("commentImgs").getJSONObject(0).getString("path"), c.getJSONArray("imgs").getJSONObject(0).getString("img"));
		JSONObject order = api.find("orders", "orderId", orderId);
		// A commented order has status 12, and its goods line carries the star level given.
		assertEquals("12", order.getString("orderStatus"));
		assertEquals("4.0", order.getJSONArray("goods").getJSONObject(0).getString("starLv"));
		// the comment shows on the goods
		OnlieGoodsInfoActivity goods = start(OnlieGoodsInfoActivity.class, new Intent().putExtra("id", "1002"));
		click(goods, R.id.online_goods_info_comment);
		CommentListsActivity comments = follow(goods, CommentListsActivity.class);
		settle(api);
		assertTrue(text(comments.getWindow().getDecorView()).contains("饼干很脆"));

		info = open(OnlineOrderInfoActivity.class, orderId, "12");
		click(info, R.id.online_order_back_order);
		// Asking for a return sets status 4. Once OrderApi approves it, the detail screen is
		// opened as state 6, which offers sending the goods back.
		confirm();
		assertEquals("4", order.getString("orderStatus"));
		OrderApi.approveReturn(api, orderId);
		info = open(OnlineOrderInfoActivity.class, orderId, "6");
		click(info, R.id.online_order_send_back_order);
		Dialog d = ShadowDialog.getLatestDialog();
		((TextView) d.findViewById(R.id.pwd_input_delivery_ed)).setText("圆通");
		((TextView) d.findViewById(R.id.pwd_input_delivery_no_ed)).setText("YT200");
		// The courier name and number typed into the dialog are saved on the order as exitPostName
		// and exitPostSN, and the status becomes 14.
		d.findViewById(R.id.my_dialog_cancel_confirm).performClick();
		settle(api);
		assertEquals("退货已发出", toast());
		assertEquals("14", order.getString("orderStatus"));
		assertEquals("圆通", order.getString("exitPostName"));
		assertEquals("YT200", order.getString("exitPostSN"));
	}

	@Test
	public void onlineOrderIsCancelledUnpaidRefundedPaidAndFinishedReceived() throws Exception {
		String unpaid = order("1002"), paid = paidOrder("1002"), received = paidOrder("1002");
		OrderApi.ship(api, received, "顺丰", "SF1");
		// A direct receipt request makes the third order received before its detail screen is
		// opened as state 3.
		call("Order/getgoods?orderId=" + received + "&userId=1");
		OnlineOrderInfoActivity info = open(OnlineOrderInfoActivity.class, unpaid, "0");
		click(info, R.id.online_order_cancel_order);
		confirm();
		assertEquals("取消订单成功", toast());
		info = open(OnlineOrderInfoActivity.class, paid, "1");
		click(info, R.id.online_order_pay_cancel_order);
		confirm();
		assertEquals("已提交退款申请", toast());
		info = open(OnlineOrderInfoActivity.class, received, "3");
		click(info, R.id.online_order_finish_order);
		confirm();
		assertEquals("订单已完成", toast());
		// Cancelling the unpaid order gives 15, a refund request on the paid one gives 5, and
		// finishing the received one gives 9.
		assertEquals("15", api.find("orders", "orderId", unpaid).getString("orderStatus"));
		assertEquals("5", api.find("orders", "orderId", paid).getString("orderStatus"));
		assertEquals("9", api.find("orders", "orderId", received).getString("orderStatus"));
	}

	@Test
	public void storeOrderShowsItsShopAndCodeAndIsCancelledRefundedReturned() throws Exception {
		String unpaid = order("1"), paid = paidOrder("1"), used = paidOrder("1");
		// A store order is shipped with an empty courier and number and then received, which makes
		// it the used order.
		OrderApi.ship(api, used, "", "");
		call("Order/getgoods?orderId=" + used + "&userId=1");
		OrderInfoActivity info = open(OrderInfoActivity.class, paid, "1");
		String shown = text(info.getWindow().getDecorView());
		assertTrue(shown, shown.contains("西湖小馆") && shown.contains("杭州市西湖区文三路100号") && shown.contains("未使用")
				&& shown.contains(api.find("orders", "orderId", paid).getString("consumpSN")));
		click(info, R.id.order_pay_cancel_order);
		confirm();
		assertEquals("已提交退款申请", toast());
		info = open(OrderInfoActivity.class, unpaid, "0");
		click(info, R.id.order_cancel_order);
		confirm();
		info = open(OrderInfoActivity.class, used, "3");
		click(info, R.id.order_back_order);
		confirm();
		assertEquals("已提交退货申请", toast());
		// The store order's statuses match the online ones: 15 when cancelled, 5 when a refund is
		// asked and 4 when a return is asked.
		assertEquals("15", api.find("orders", "orderId", unpaid).getString("orderStatus"));
		assertEquals("5", api.find("orders", "orderId", paid).getString("orderStatus"));
		assertEquals("4", api.find("orders", "orderId", used).getString("orderStatus"));
	}

	@Test
	public void orderResultOpensTheOrderDetail() {
		OrderResultActivity result = start(OrderResultActivity.class, new Intent());
		click(result, R.id.order_result_to_detail);
		// Opened without extras, the result screen passes an empty order id on to the detail.
		assertEquals("", follow(result, OrderInfoActivity.class).getIntent().getStringExtra("orderID"));
	}

	// ---- helpers ----

	/** Logs user 1 in and gives it a default address of the agreed shape. */
	private void address(String id) {
		loginAs("1");
		// fastjson accepts the unquoted keys and single-quoted values. isdefault '1' makes this
		// the address checkout picks on its own.
		api.list("addresses").add(JSON.parseObject("{addressId:'" + id + "',userId:'1',name:'张三',mobile:'13900000000',province:'浙江省',"
				+ "city:'杭州市',county:'西湖区',address:'文三路1号',zipcode:'310000',district_id:'330106',isdefault:'1'}"));
	}

	/** Sends a request to the stand-in as the app would. */
	private JSONObject call(String path) throws Exception {
		try (java.io.InputStream in = new URL(System.getProperty("api.host") + "/api.php/" + path).openStream()) {
			// The reply body is decoded as UTF-8 and parsed as a single JSON object.
			return JSON.parseObject(new String(in.readAllBytes(), "UTF-8"));
		}
	}

	/** An unpaid order of one goods, placed through the stand-in. */
	private String order(String goodsId) throws Exception {
		// The address is added only once, so every order shares address id 1.
		if (api.find("addresses", "addressId", "1") == null)
			address("1");
		call("Cart/addCart?userId=1&goodsId=" + goodsId + "&num=1");
		String cartId = api.find("carts", "goodsId", goodsId).getString("cartId");
		// The new order's id is read from the data object of the reply.
		return call("Order/appPutOder?userId=1&addressId=1&cartId=" + cartId).getJSONObject("data").getString("orderId");
	}

	private String paidOrder(String goodsId) throws Exception {
		String id = order(goodsId);
		// The balance is charged directly by request, with no code, which leaves the order paid.
		call("User/gotopaybymoney?userid=1&orderid=" + id);
		return id;
	}

	private MainActivity cart() {
		loginAs("1");
		// Index 3 opens MainActivity on its cart tab.
		MainActivity main = start(MainActivity.class, new Intent().putExtra("index", 3));
		settle(api);
		return main;
	}

	private PayOrderActivity payScreen(String orderId) {
		PayOrderActivity pay = start(PayOrderActivity.class, new Intent().putExtra("orderID", orderId)
				.putExtra("totalMoney", api.find("orders", "orderId", orderId).getString("orderTotalPrice")));
		settle(api);
		return pay;
	}

	/** Asks to pay, and types the given code, or the one sent, into the code dialog. */
	private void enterCode(Activity pay, String code) {
		click(pay, R.id.pay_order_submit_but);
		settle(api);
		Dialog d = ShadowDialog.getLatestDialog();
		((TextView) d.findViewById(R.id.pwd_input_ed)).setText(code != null ? code : api.codeFor("13800000000"));
		d.findViewById(R.id.my_dialog_cancel_confirm).performClick();
		settle(api);
	}

	private void payFromBalance(PayOrderActivity pay) {
		settle(api);
		click(pay, R.id.money_pay_layout);
		enterCode(pay, null);
		assertEquals("订单支付成功", toast());
	}

	/** Confirms the app's MyAlertDialog (its second button). */
	private void confirm() {
		// The dialog's content view holds one layout whose second child holds the two buttons.
		// Clicking index 1 presses the second button. This depends on MyAlertDialog keeping that
		// layout.
		ViewGroup layout = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
		((ViewGroup) layout.getChildAt(1)).getChildAt(1).performClick();
		settle(api);
	}

	/** An order's detail screen as the order list opens it. */
	private <T extends Activity> T open(Class<T> c, String orderId, String state) {
		T a = start(c, new Intent().putExtra("orderID", orderId).putExtra("state", state));
		settle(api);
		return a;
	}

	/**
	 * Looks up the id inside parent. In a list, findViewById returns the first matching view, so
	 * the first row is clicked.
	 */
	private static void click(View parent, int id) {
		parent.findViewById(id).performClick();
	}
}
