/*
 * Drives the wallet screens of the app under Robolectric as user 1 and checks both the text shown
 * and the user, record, coupon and entrust data held by api. Each test opens an activity with
 * start or follow, fills fields with type, clicks, and then calls settle(api) so pending requests
 * finish before anything is read. Money moves are checked as two-decimal strings on the user
 * record. Flows that need an SMS code pass through enterCode, which has to run after the submit
 * that opens the code dialog.
 */
package com.synevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import com.alipay.sdk.app.PayTask;
import com.synevik.activity.BuyPVActivity;
import com.synevik.activity.ErrorNoticeActivity;
import com.synevik.activity.MineAccountActivity;
import com.synevik.activity.MineMoneyActivity;
import com.synevik.activity.MineVourcheActivity;
import com.synevik.activity.MoneyDetailActivity;
import com.synevik.activity.MoneyToCardActivity;
import com.synevik.activity.MoneyToPActivity;
import com.synevik.activity.PVtoPActivity;
import com.synevik.activity.PersonalPVActivity;
import com.synevik.activity.PersonalPpointActivity;
import com.synevik.activity.PtoMoneyActivity;

/** The wallet: balance and withdrawals, coupons, PV and P points. */
public class WalletTest extends AppTestBase {
	/**
	 * The number passed to api.codeFor to get the code that the withdrawal and balance-payment
	 * flows expect.
	 */
	private static final String PHONE = "13800000000";

	@Before
	public void login() {
		loginAs("1");
	}

	/**
	 * Reads a field of user 1 straight from api's data, so asserts check what was stored and not
	 * only what the screen shows.
	 */
	private String user(String field) {
		return api.find("users", "userId", "1").getString(field);
	}

	/** Types the SMS code the stand-in sent into the code dialog and confirms it. */
	private void enterCode(String code) {
		// Takes the most recently shown dialog, so the submit that opens the code dialog must run
		// just before this.
		Dialog d = ShadowDialog.getLatestDialog();
		((TextView) d.findViewById(R.id.pwd_input_ed)).setText(code);
		d.findViewById(R.id.my_dialog_cancel_confirm).performClick();
		// Without this settle, the check of the code would still be pending when the caller reads
		// the toast or the balances.
		settle(api);
	}

	/**
	 * Walks from the account screen through the money screen to the card form, fills it in and
	 * submits, leaving the code dialog or a refusal toast for the caller.
	 */
	private MoneyToCardActivity cardForm(String amount) {
		MineAccountActivity account = start(MineAccountActivity.class, null);
		click(account, R.id.personal_my_money_rl);
		settle(api);
		MineMoneyActivity money = follow(account, MineMoneyActivity.class);
		settle(api);
		// Every call first checks the 1000.00 starting balance, so a second call in the same test
		// also shows that the first attempt moved nothing.
		assertTrue(text(money.getWindow().getDecorView()).contains("¥1000.00"));
		click(money, R.id.money_to_card_rel);
		MoneyToCardActivity card = follow(money, MoneyToCardActivity.class);
		settle(api);
		type(card, R.id.money_to_card_name, "张三");
		((Spinner) card.findViewById(R.id.money_to_card_spinner)).setSelection(2);
		type(card, R.id.money_to_card_no, "6222020000000000");
		type(card, R.id.money_to_card_addr, "杭州西湖支行");
		type(card, R.id.money_to_card_count, amount);
		settle(api);
		click(card, R.id.pv_to_p_submit);
		settle(api);
		return card;
	}

	@Test
	public void withdrawingToACardLowersTheBalanceAndShowsInTheDetails() {
		MoneyToCardActivity card = cardForm("200");
		enterCode(api.codeFor(PHONE));
		assertEquals("提现申请已提交", toast());
		assertTrue(card.isFinishing());
		// 1000.00 minus the 200 withdrawn leaves 800.00.
		assertEquals("800.00", user("moneyAccount"));
		assertEquals("1", api.list("moneyRecords").getJSONObject(0).getString("payType"));

		MoneyDetailActivity details = start(MoneyDetailActivity.class, null);
		settle(api);
		assertTrue(text(details.getWindow().getDecorView()).contains("200.00"));
	}

	@Test
	public void aWithdrawalIsRefusedOverTheBalanceOrWithAWrongCode() {
		// 1000.01 is one cent over the 1000.00 balance, so it is refused at submit and no code
		// dialog is used.
		cardForm("1000.01");
		assertEquals("余额不足", toast());
		cardForm("100");
		// A code that codeFor did not produce must leave both the balance and moneyRecords
		// untouched.
		enterCode("000000");
		assertEquals("验证码错误", toast());
		assertEquals("1000.00", user("moneyAccount"));
		assertTrue(api.list("moneyRecords").isEmpty());
	}

	@Test
	public void aFlaggedAccountGetsTheNoticeInstead() {
		// The flag is set on the stored user before the account screen loads, so tapping the
		// P-point row is followed to ErrorNoticeActivity.
		api.find("users", "userId", "1").put("forceMark", "1");
		MineAccountActivity account = start(MineAccountActivity.class, null);
		click(account, R.id.personal_my_ppoint_rl);
		settle(api);
		follow(account, ErrorNoticeActivity.class);
	}

	@Test
	public void couponsShowTheBalanceAndTheirRecords() {
		com.alibaba.fastjson.JSONObject c = new com.alibaba.fastjson.JSONObject();
		c.put("userId", "1");
		c.put("couponType", "3");
		c.put("couponValue", "12.50");
		c.put("orderId", "SN100");
		c.put("getRewardDate", "1765000000");
		// The coupon is added straight to api's coupon list, and the screen must show its value
		// 12.50 and order SN100.
		api.list("coupons").add(c);
		MineVourcheActivity v = start(MineVourcheActivity.class, null);
		settle(api);
		String shown = text(v.getWindow().getDecorView());
		assertTrue(shown, shown.contains("50.00") && shown.contains("12.50") && shown.contains("SN100"));
	}

	@Test
	public void buyingAndSellingPvMovesPvAndPoints() {
		PersonalPVActivity pv = start(PersonalPVActivity.class, null);
		settle(api);
		assertTrue(text(pv.getWindow().getDecorView()).contains("100.00"));
		click(pv, R.id.pv_get_layout);
		BuyPVActivity buy = follow(pv, BuyPVActivity.class);
		settle(api);
		type(buy, R.id.p_to_pv_buy_num, "10");
		type(buy, R.id.p_to_pv_price, "1.20");
		click(buy, R.id.p_to_pv_submit);
		settle(api);
		assertEquals("委托预购成功", toast());
		// Buying 10 PV at 1.20 costs 12 P, so 500 becomes 488.00, and the PV goes from 100 to
		// 110.00.
		assertEquals("488.00", user("pBalance"));
		assertEquals("110.00", user("pvBalance"));

		click(pv, R.id.pv_pay_layout);
		PVtoPActivity sell = follow(pv, PVtoPActivity.class);
		settle(api);
		type(sell, R.id.pv_to_p_buy_num, "5");
		type(sell, R.id.pv_to_p_price, "1.00");
		click(sell, R.id.pv_to_p_submit);
		settle(api);
		// below 0.95 of today's price: refused
		assertEquals("110.00", user("pvBalance"));
		// 100 of the 110 PV at 1.22 bring 122 P points: the count sold is what the PV held bounds
		type(sell, R.id.pv_to_p_buy_num, "100");
		type(sell, R.id.pv_to_p_price, "1.22");
		// This is asserted before the new submit, so it looks at the toast left by the refused
		// sale of 5, which was under the 110 PV held.
		assertNotEquals("PV余额不足", toast());
		click(sell, R.id.pv_to_p_submit);
		settle(api);
		assertEquals("委托卖出成功", toast());
		assertEquals("10.00", user("pvBalance"));
		// 488 plus the 122 from the sale gives 610.00, and 110 minus 100 leaves 10.00 PV.
		assertEquals("610.00", user("pBalance"));
		// One entrust for the buy and one for the sale. The sale refused on price added none.
		assertEquals(2, api.list("pvEntrusts").size());
	}

	@Test
	public void pointsAreBoughtWithTheBalanceAndWithdrawnForReview() {
		PersonalPpointActivity points = start(PersonalPpointActivity.class, null);
		settle(api);
		assertTrue(text(points.getWindow().getDecorView()).contains("可用500.00"));

		click(points, R.id.personal_my_buy_p_rl);
		MoneyToPActivity buy = follow(points, MoneyToPActivity.class);
		settle(api);
		type(buy, R.id.money_to_p_money_edit, "50");
		click(buy, R.id.money_pay_layout);
		click(buy, R.id.pay_order_submit_but);
		settle(api);
		enterCode(api.codeFor(PHONE));
		assertEquals("订单支付成功", toast());
		// Paying 50 from the balance takes money from 1000 to 950.00 and P from 500 to 550.00.
		assertEquals("950.00", user("moneyAccount"));
		assertEquals("550.00", user("pBalance"));

		click(points, R.id.personal_my_to_money_rl);
		PtoMoneyActivity out = follow(points, PtoMoneyActivity.class);
		settle(api);
		assertTrue(text(out.getWindow().getDecorView()).contains("三个工作日"));
		type(out, R.id.p_to_money_ed, "600");
		click(out, R.id.p_to_money_submit);
		settle(api);
		// 600 is over the 550 P now held, so nothing is withdrawn.
		assertEquals("P点余额不足", toast());
		type(out, R.id.p_to_money_ed, "100");
		click(out, R.id.p_to_money_submit);
		settle(api);
		assertEquals("提现申请提交成功", toast());
		// 550 minus the 100 withdrawn leaves 450.00.
		assertEquals("450.00", user("pBalance"));

		PersonalPpointActivity again = start(PersonalPpointActivity.class, null);
		settle(api);
		String shown = text(again.getWindow().getDecorView());
		assertTrue(shown, shown.contains("可用450.00") && shown.contains("审核中") && shown.contains("50.00"));
	}

	@Test
	public void alipayOrWeChatForPointsAnswersUnpaidAndNothingMoves() {
		MoneyToPActivity buy = start(MoneyToPActivity.class, null);
		settle(api);
		type(buy, R.id.money_to_p_money_edit, "50");
		click(buy, R.id.alipay_pay_layout);
		click(buy, R.id.pay_order_submit_but);
		settle(api);
		// The Alipay route ends in the cancelled-payment toast, and no code dialog is involved.
		assertEquals("取消付款", toast());
		click(buy, R.id.wx_pay_layout);
		click(buy, R.id.pay_order_submit_but);
		assertEquals("您未安装微信或微信版本太低，不支付微信支付", toast());
		// Neither the Alipay nor the WeChat attempt changed P (500) or money (1000).
		assertEquals("500.00", user("pBalance"));
		assertEquals("1000.00", user("moneyAccount"));
	}
}
