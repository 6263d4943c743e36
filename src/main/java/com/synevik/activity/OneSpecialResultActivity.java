/*
 * Shows the result page for one order in a special-price product draw. onCreate reads the order id
 * and, when it is present, binds the views and requests the order detail. The reply reaches
 * handleJson01, which stores it in bean and calls setData to pick a layout from the order status
 * string. Status "5" also requests the default address. The user can choose another address in
 * MineAddressActivity; its result fills addrId, and the submit button sends that id with the order
 * id through putAddr, closing the page on success. All three requests share taskListener, and its
 * task name decides how handleJson01 reads each reply.
 */
package com.synevik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.synevik.R;
import com.synevik.bean.OneSpecialResultBean;
import com.synevik.config.Common;
import com.synevik.config.ProjectApplication;
import com.synevik.http.HttpRequest;
import com.synevik.http.HttpRequestParamManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 特价产品揭晓页
 * */
public class OneSpecialResultActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * orderId comes from the launching intent's "id" extra. addrId is the address to submit; it is
	 * filled by the default-address reply or by the picker result, and it must be non-empty before
	 * putAddr runs.
	 */
	private String orderId, state, addrId;
	private TextView qishuTxt, statTxt, winnerTxt, needTxt, allTxt, myTimesTxt,
			myNOTxt, addrNameTxt, addrPhoneTxt, addrTxt, submitTxt, toGoodTxt;
	/**
	 * Eight single-character slots for the winning code, one per character position.
	 */
	private TextView resultNOTxt0, resultNOTxt1, resultNOTxt2, resultNOTxt3,
			resultNOTxt4, resultNOTxt5, resultNOTxt6, resultNOTxt7;
	private RelativeLayout noAddrLayout, addLayout;
	private LinearLayout loserLayout;
	/**
	 * Parsed order detail. It stays null until a getSpecialInfo reply succeeds, and the goods-info
	 * click checks it before use.
	 */
	private OneSpecialResultBean bean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.one_special_result_layout);
		orderId = getIntent().getStringExtra("id");
		state = getIntent().getStringExtra("state");
		// Without an order id there is nothing to request, so the page closes before any view is
		// bound.
		if (TextUtils.isEmpty(orderId)) {
			Toast.makeText(this, "出错了，请稍候再试", Toast.LENGTH_SHORT).show();
			finish();
		} else {
			initTitileView();
			initView();
			getSpecialInfo();
		}
	}

	/**
	 * 获得揭晓页面信息
	 * */
	private void getSpecialInfo() {
		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		requestParam.add("userid", ProjectApplication.save.userId);
		requestParam.add("orderid", orderId);
		// The name is set before sending because handleJson01 picks its branch from the task name
		// on the shared listener, not from the reply content.
		taskListener.setTaskName("getSpecialInfo");
		new HttpRequest(
				"http://api2.shop.example/api.php//NewVersionApp/getOneOrderDetail",
				requestParam, taskListener).sendGetRequest(this);
	}

	/**
	 * 获得默认地址信息
	 * */
	private void getDefaultAddress() {
		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		requestParam.add("userId", ProjectApplication.save.userId);
		// The reply lands in the getDefaultAddress branch of handleJson01, which toggles the
		// address card and may fill addrId.
		taskListener.setTaskName("getDefaultAddress");
		new HttpRequest(
				"http://api2.shop.example/api.php//NewVersionApp/getDefaultAddress",
				requestParam, taskListener).sendGetRequest(this);
	}

	@Override
	protected void handleJson01(String json) {
		super.handleJson01(json);
		if (Common.IsDebug) {
			Log.d("playking", json);
		}
		try {
			// Every reply is read as an object with an integer code, where 200 means success and a
			// message is shown otherwise. Any parse or field error falls to the catch, which only
			// prints the stack trace.
			JSONObject jo = JSONObject.parseObject(json);
			if ("getSpecialInfo".equals(taskListener.getTaskName())) {
				if (jo.getInteger("code") == 200) {
					// Only the data object is bound to OneSpecialResultBean; setData then chooses
					// the layout.
					bean = JSON.parseObject(
							jo.getJSONObject("data").toString(),
							OneSpecialResultBean.class);
					setData();
				} else {
					Toast.makeText(this, jo.getString("message"), Toast.LENGTH_SHORT).show();
				}
			} else if ("getDefaultAddress".equals(taskListener.getTaskName())) {
				if (jo.getInteger("code") == 200) {
					// A default address replaces the empty-address prompt with the filled card and
					// stores addressId, so submit can proceed. Any other code shows the prompt,
					// which opens the picker when clicked.
					noAddrLayout.setVisibility(View.GONE);
					addLayout.setVisibility(View.VISIBLE);
					addrNameTxt.setText("收件人："
							+ jo.getJSONObject("data").getString("name"));
					addrPhoneTxt.setText(jo.getJSONObject("data").getString(
							"mobile"));
					addrTxt.setText(jo.getJSONObject("data").getString(
							"detailed address"));
					addrId = jo.getJSONObject("data").getString("addressId");
				} else {
					noAddrLayout.setVisibility(View.VISIBLE);
					addLayout.setVisibility(View.GONE);
				}
			} else if ("putAddr".equals(taskListener.getTaskName())) {
				if (jo.getInteger("code") == 200) {
					// Success closes the page. A failure keeps it open so the user can retry.
					Toast.makeText(this, "提交成功", Toast.LENGTH_SHORT).show();
					finish();
				} else {
					Toast.makeText(this, jo.getString("message"), Toast.LENGTH_SHORT).show();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void initTitileView() {
		super.initTitileView();
		title_content_tv.setText("参与详情");
	}

	/**
	 * 根据不同的状态显示不同的页面
	 * */
	private void setData() {
		if (bean == null) {
			Toast.makeText(this, "出错啦，请稍候再试", Toast.LENGTH_SHORT).show();
		} else {
			try {
				qishuTxt.setText("第" + bean.getQihao() + "期");
				// Statuses "0" and "1" show participation counts instead of a draw result, with no
				// winner line, no address views and no submit button.
				if ("0".equals(bean.getOrderStatus())
						|| "1".equals(bean.getOrderStatus())) {
					// 进展中
					statTxt.setText("敬请期待");
					noAddrLayout.setVisibility(View.GONE);
					addLayout.setVisibility(View.GONE);
					submitTxt.setVisibility(View.GONE);
					winnerTxt.setVisibility(View.GONE);
					needTxt.setText("已参与人次：" + bean.getAlreadyNum());
					allTxt.setText("总需人次：" + bean.getTotalNum());
					myTimesTxt.setText(bean.getMyNum());
					myNOTxt.setText("参与号码：" + bean.getTegouCodes());
				} else if ("2".equals(bean.getOrderStatus())) {
					// 已揭晓，未中奖
					statTxt.setText("很遗憾未中奖");
					noAddrLayout.setVisibility(View.GONE);
					addLayout.setVisibility(View.GONE);
					submitTxt.setVisibility(View.GONE);
					winnerTxt.setVisibility(View.VISIBLE);
					// A winner name that is empty or the literal text "null" shows as an empty gap
					// between the fixed words.
					winnerTxt
							.setText("恭喜  "
									+ ((TextUtils.isEmpty(bean.getWinner()) || "null"
											.equals(bean.getWinner())) ? ""
											: bean.getWinner()) + "  获得本期商品");
					String zhongjiang = bean.getOpenCode();
					// The code is spread one character per slot only when it is exactly 8 long;
					// for example "12345678" puts "1" in slot 0 and "8" in slot 7. Any other
					// length leaves the slots unchanged, and a null code throws into the catch
					// below.
					if (zhongjiang.length() == 8) {
						resultNOTxt0.setText(String.valueOf(zhongjiang
								.charAt(0)));
						resultNOTxt1.setText(String.valueOf(zhongjiang
								.charAt(1)));
						resultNOTxt2.setText(String.valueOf(zhongjiang
								.charAt(2)));
						resultNOTxt3.setText(String.valueOf(zhongjiang
								.charAt(3)));
						resultNOTxt4.setText(String.valueOf(zhongjiang
								.charAt(4)));
						resultNOTxt5.setText(String.valueOf(zhongjiang
								.charAt(5)));
						resultNOTxt6.setText(String.valueOf(zhongjiang
								.charAt(6)));
						resultNOTxt7.setText(String.valueOf(zhongjiang
								.charAt(7)));
					}
					// Dates arrive as seconds, and appending "000" turns them into milliseconds;
					// for example "1500000000" becomes 1500000000000. A non-numeric value throws
					// here, and a null one does too because it becomes "null000".
					Long openTime = Long.parseLong(bean.getOpenDate() + "000");
					Long buyTime = Long.parseLong(bean.getSubmitDate() + "000");
					// Formats the dates in the device's default time zone.
					SimpleDateFormat format = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					Date openDate = new Date(openTime);
					Date buyDate = new Date(buyTime);
					needTxt.setText("揭晓时间：" + format.format(openDate));
					allTxt.setText("抢购时间：" + format.format(buyDate));
					myTimesTxt.setText(bean.getMyNum());
					myNOTxt.setText("参与号码：" + bean.getTegouCodes());
				} else if ("3".equals(bean.getOrderStatus())
						|| "4".equals(bean.getOrderStatus())) {
					// 已退款
					statTxt.setText("已退款");
					// The refunded statuses "3" and "4" reuse the count layout of the in-progress
					// case, with all address and winner views hidden.
					noAddrLayout.setVisibility(View.GONE);
					addLayout.setVisibility(View.GONE);
					submitTxt.setVisibility(View.GONE);
					winnerTxt.setVisibility(View.GONE);
					needTxt.setText("已参与人次：" + bean.getAlreadyNum());
					allTxt.setText("总需人次：" + bean.getTotalNum());
					myTimesTxt.setText(bean.getMyNum());
					myNOTxt.setText("参与号码：" + bean.getTegouCodes());
				} else if ("5".equals(bean.getOrderStatus())) {
					// 中奖无地址
					getDefaultAddress();
					// Status "5" has no saved address. The default-address request sent just above
					// fills or hides the card when its reply arrives, and the submit button is
					// shown so the chosen address can be sent.
					submitTxt.setVisibility(View.VISIBLE);
					statTxt.setText("恭喜您中奖了");
					winnerTxt.setVisibility(View.VISIBLE);
					winnerTxt
							.setText("恭喜  " + bean.getWinner() + "  获得本期商品");
					String zhongjiang = bean.getOpenCode();
					if (zhongjiang.length() == 8) {
						resultNOTxt0.setText(String.valueOf(zhongjiang
								.charAt(0)));
						resultNOTxt1.setText(String.valueOf(zhongjiang
								.charAt(1)));
						resultNOTxt2.setText(String.valueOf(zhongjiang
								.charAt(2)));
						resultNOTxt3.setText(String.valueOf(zhongjiang
								.charAt(3)));
						resultNOTxt4.setText(String.valueOf(zhongjiang
								.charAt(4)));
						resultNOTxt5.setText(String.valueOf(zhongjiang
								.charAt(5)));
						resultNOTxt6.setText(String.valueOf(zhongjiang
								.charAt(6)));
						resultNOTxt7.setText(String.valueOf(zhongjiang
								.charAt(7)));
					}
					Long openTime = Long.parseLong(bean.getOpenDate() + "000");
					Long buyTime = Long.parseLong(bean.getSubmitDate() + "000");
					SimpleDateFormat format = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					Date openDate = new Date(openTime);
					Date buyDate = new Date(buyTime);
					needTxt.setText("揭晓时间：" + format.format(openDate));
					allTxt.setText("抢购时间：" + format.format(buyDate));
					myTimesTxt.setText(bean.getMyNum());
					myNOTxt.setText("参与号码：" + bean.getTegouCodes());
				} else if ("6".equals(bean.getOrderStatus())) {
					// 中奖有地址
					submitTxt.setVisibility(View.GONE);
					// Status "6" already has an address. The card is shown without a submit
					// button, and onClick will not open the picker for this status.
					addLayout.setVisibility(View.VISIBLE);
					List<String> addrs = bean.getAddress();
					// The address list is read in the order name, phone, full address. Any other
					// size leaves the card's texts unset and hides the prompt.
					if (addrs.size() == 3) {
						addrNameTxt.setText("收件人：" + addrs.get(0));
						addrPhoneTxt.setText(addrs.get(1));
						addrTxt.setText(addrs.get(2));
					} else {
						noAddrLayout.setVisibility(View.GONE);
					}
					statTxt.setText("恭喜您中奖了");
					winnerTxt.setVisibility(View.VISIBLE);
					winnerTxt
							.setText("恭喜  " + bean.getWinner() + "  获得本期商品");
					String zhongjiang = bean.getOpenCode();
					if (zhongjiang.length() == 8) {
						resultNOTxt0.setText(String.valueOf(zhongjiang
								.charAt(0)));
						resultNOTxt1.setText(String.valueOf(zhongjiang
								.charAt(1)));
						resultNOTxt2.setText(String.valueOf(zhongjiang
								.charAt(2)));
						resultNOTxt3.setText(String.valueOf(zhongjiang
								.charAt(3)));
						resultNOTxt4.setText(String.valueOf(zhongjiang
								.charAt(4)));
						resultNOTxt5.setText(String.valueOf(zhongjiang
								.charAt(5)));
						resultNOTxt6.setText(String.valueOf(zhongjiang
								.charAt(6)));
						resultNOTxt7.setText(String.valueOf(zhongjiang
								.charAt(7)));
					}
					Long openTime = Long.parseLong(bean.getOpenDate() + "000");
					Long buyTime = Long.parseLong(bean.getSubmitDate() + "000");
					SimpleDateFormat format = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					Date openDate = new Date(openTime);
					Date buyDate = new Date(buyTime);
					needTxt.setText("揭晓时间：" + format.format(openDate));
					allTxt.setText("抢购时间：" + format.format(buyDate));
					myTimesTxt.setText(bean.getMyNum());
					// Empty participation codes show just the prefix.
					myNOTxt.setText("参与号码："
							+ (TextUtils.isEmpty(bean.getTegouCodes()) ? ""
									: bean.getTegouCodes()));
				}
			} catch (Exception e) {
				// Any failure while filling fields, such as a bad date or a null code, resets
				// these three labels to their prefixes. Fields set before the failure keep their
				// values.
				needTxt.setText("揭晓时间：");
				allTxt.setText("抢购时间：");
				myNOTxt.setText("参与号码：");
			}
		}
	}

	@Override
	public void initView() {
		super.initView();
		qishuTxt = findViewById(R.id.personal_special_result_no);
		statTxt = findViewById(R.id.personal_special_result_txt);
		resultNOTxt0 = findViewById(R.id.special_result_no_0);
		resultNOTxt1 = findViewById(R.id.special_result_no_1);
		resultNOTxt2 = findViewById(R.id.special_result_no_2);
		resultNOTxt3 = findViewById(R.id.special_result_no_3);
		resultNOTxt4 = findViewById(R.id.special_result_no_4);
		resultNOTxt5 = findViewById(R.id.special_result_no_5);
		resultNOTxt6 = findViewById(R.id.special_result_no_6);
		resultNOTxt7 = findViewById(R.id.special_result_no_7);
		winnerTxt = findViewById(R.id.special_result_winner);
		needTxt = findViewById(R.id.special_result_need);
		allTxt = findViewById(R.id.special_result_all);
		toGoodTxt = findViewById(R.id.mine_special_result_good_info);
		// Clicks on the goods link, both address views and the submit button all go to onClick.
		toGoodTxt.setOnClickListener(this);
		loserLayout = findViewById(R.id.mine_special_result_lose);
		myTimesTxt = findViewById(R.id.mine_special_result_times);
		myNOTxt = findViewById(R.id.mine_special_result_no);
		noAddrLayout = findViewById(R.id.mine_special_result_no_adress);
		noAddrLayout.setOnClickListener(this);
		addLayout = findViewById(R.id.mine_special_result_adress_layout);
		addrNameTxt = findViewById(R.id.mine_special_result_address_name);
		addrPhoneTxt = findViewById(R.id.mine_special_result_address_phone);
		addrTxt = findViewById(R.id.mine_special_result_address_addr);
		addLayout.setOnClickListener(this);
		submitTxt = findViewById(R.id.mine_special_result_submit);
		submitTxt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_left_img:
			// The title's left image closes the page.
			finish();
			break;
		// Submit needs addrId, which is set either by the default-address reply or by the picker
		// result.
		case R.id.mine_special_result_submit:
			// 提交
			if (TextUtils.isEmpty(addrId)) {
				Toast.makeText(this, "请选择地址", Toast.LENGTH_SHORT).show();
			} else {
				putAddr();
			}
			break;
		case R.id.mine_special_result_good_info:
			// 商品详情
			if (bean == null) {
				break;
			}
			// Opens the goods page for this order's goodsId. The click is ignored until the order
			// detail has loaded.
			Intent intent_info = new Intent(OneSpecialResultActivity.this,
					OnlieGoodsInfoActivity.class);
			intent_info.putExtra("id", bean.getGoodsId());
			startActivity(intent_info);
			break;
		case R.id.mine_special_result_no_adress:
			// 去选择地址
			Intent intent = new Intent(OneSpecialResultActivity.this,
					MineAddressActivity.class);
			// Passes type 1 to MineAddressActivity; onActivityResult matches the request code
			// 10086.
			intent.putExtra("type", 1);
			startActivityForResult(intent, 10086);
			break;
		// Clicking the filled card reopens the picker so the user can change the address, except
		// when the status is "6".
		case R.id.mine_special_result_adress_layout:
			// 选择地址
			if (!"6".equals(bean.getOrderStatus())) {
				Intent intent1 = new Intent(OneSpecialResultActivity.this,
						MineAddressActivity.class);
				intent1.putExtra("type", 1);
				startActivityForResult(intent1, 10086);
			}

			break;
		default:
			break;
		}
	}

	/**
	 * 提交收货地址
	 * */
	private void putAddr() {
		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		requestParam.add("userid", ProjectApplication.save.userId);
		requestParam.add("orderid", orderId);
		// Sends the chosen address id for this order. The putAddr branch of handleJson01 handles
		// the reply.
		requestParam.add("addressid", addrId);
		taskListener.setTaskName("putAddr");
		new HttpRequest(
				"http://api2.shop.example/api.php//NewVersionApp/addOneAddress",
				requestParam, taskListener).sendGetRequest(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a confirmed pick that returns data updates the card; cancelling keeps the previous
		// address and addrId.
		if (RESULT_OK == resultCode && data != null) {
			if (requestCode == 10086) {
				noAddrLayout.setVisibility(View.GONE);
				addLayout.setVisibility(View.VISIBLE);
				// The picked id replaces addrId, so the next submit sends it instead of the
				// default address.
				addrId = data.getStringExtra("id");
				String phone = data.getStringExtra("phone");
				String name = data.getStringExtra("name");
				String addr = data.getStringExtra("addr");
				addrNameTxt.setText(name);
				addrPhoneTxt.setText(phone);
				addrTxt.setText(addr);
			}
		}
	}

}
