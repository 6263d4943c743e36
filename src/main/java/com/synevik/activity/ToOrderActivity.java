/*
 * Builds the order confirmation screen from the cart selection passed in the launching intent,
 * then fetches the default address, voucher balance and delivery fee one after another, and
 * finally submits the order. onCreate flattens the cart groups into order summary beans,
 * comma-joined cart ids and goods ids, and a voucher cap. getDefaultAddr starts a chain in which
 * each reply handled in handleJson01 sends the next request. All requests share taskListener,
 * whose task name is overwritten by each send and selects the branch that handles the reply.
 * setMoney recomputes the payable amount whenever the voucher or the fee changes.
 */
package com.synevik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.synevik.R;
import com.synevik.bean.CartBean;
import com.synevik.bean.CartShopgoodBean;
import com.synevik.bean.OrderGoodBean;
import com.synevik.config.Common;
import com.synevik.config.ProjectApplication;
import com.synevik.http.HttpRequest;
import com.synevik.http.HttpRequestParamManager;
import com.synevik.img.ImageDisplay;
import com.synevik.util.DecimalUtil;
import com.synevik.util.Util;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ToOrderActivity extends BaseActivity implements android.view.View.OnClickListener {

	private TextView CountTextView;
	private TextView totalTextView;
	private TextView relMoneyTextView;
	private TextView realCountTextView;
	private TextView phoneTextView;// 手机
	private TextView deliveryMoneyTxt;// 运费
	private RelativeLayout quanRel;// 优惠券
	private TextView vourcheTxt;//消费券
	private TextView isUseVourcheTxt;//是否使用消费券
	private CheckBox isUseVourcheCB;
	private View quanView;
	private Button submitnBtn;
	private Button changeBtn;//修改或绑定手机

	private RelativeLayout goodListsRel;// 商品列表
	private ImageView img1;
	private ImageView img2;
	private ImageView img3;

	private LinearLayout zitiLayout;// 自提
	private TextView zitiNameTxt;// 自提点名称
	private TextView zitiAddrTxt;
	private RelativeLayout noAddrLayout;// 没地址
	private RelativeLayout addrLayout;// 有地址
	private TextView addrNameTxt;// 地址名字
	private TextView addrPhoneTxt;
	private TextView addrTxt;

	/**
	 * Goods total read from the intent's money extra; a zero or unparsable value closes the screen
	 * in onCreate.
	 */
	private float totalMoney;
	/**
	 * Payable amount computed by setMoney as the total minus the voucher plus the delivery fee.
	 */
	private float relMoney;
	/**
	 * Voucher amount applied: the smaller of the user's balance and quanMoneyString, forced to 0
	 * when below 0.01.
	 */
	private float quanMoney = 0;// 优惠券金额
	private float deliveryMoney = 0;//运费
	/**
	 * Voucher cap kept as a decimal string and built through DecimalUtil as the sum of profit
	 * times quantity over every selected item.
	 */
	private String quanMoneyString = "0";
	/**
	 * Comma-joined goods ids of items whose type is "2"; used only for the delivery fee query,
	 * which strips the trailing comma.
	 */
	private String goodId;
	private String goodName;
	/**
	 * Masked phone number built in onResume and passed to the change-phone screen.
	 */
	private String phone;
	private List<CartBean> selects = new ArrayList<CartBean>();
	/**
	 * Flattened order items used for the goods summary screen and the thumbnails.
	 */
	private List<OrderGoodBean> lists = new ArrayList<OrderGoodBean>();
	/**
	 * Comma-joined cart ids that keep a trailing comma until submit removes it; sent as cartId by
	 * sendOrder.
	 */
	private String cartIds = "";// 购物车ID
	/**
	 * Empty until the default address loads or the user picks one; both submit and the fee query
	 * need it.
	 */
	private String addrId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.toorder_layout);
		initTitileView();
		initView();
		Intent intent = getIntent();
		try {
			// A missing or non-numeric money extra throws here and lands in the catch, which
			// closes the screen.
			totalMoney = Float.parseFloat(intent.getStringExtra("money"));
			if (totalMoney == 0) {
				Toast.makeText(this, "出错了，请稍后再试", Toast.LENGTH_SHORT).show();
				finish();
			}
			totalTextView.setText("¥" + totalMoney);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "出错了，请稍后再试", Toast.LENGTH_SHORT).show();
			finish();
		}
		selects = (List<CartBean>) intent.getSerializableExtra("goods");
		int goodsCount = 0;
		goodId = "";
		// Each CartBean is a group whose getGoodsInfo items are visited in order; every item adds
		// to the ids, the voucher cap and the piece count, and yields one OrderGoodBean.
		if (selects.size() > 0) {
			for (int i = 0; i < selects.size(); i++) {
				for (int j = 0; j < selects.get(i).getGoodsInfo().size(); j++) {
					if ("2".equals(selects.get(i).getGoodsInfo().get(j).getType())) {
						goodId += selects.get(i).getGoodsInfo().get(j).getGoodsId() + ",";
					}
					// Example: items with profit 1.5 × 2 and 0.8 × 1 give a cap of 3.8; an item
					// whose values fail to parse is skipped and adds nothing.
					try {
						// 可用消费券上限
						quanMoneyString = DecimalUtil.add(DecimalUtil.multiply(
								selects.get(i).getGoodsInfo().get(j).getProfit(),
								selects.get(i).getGoodsInfo().get(j).getTradeNum()), quanMoneyString);
					} catch (Exception e) {
						e.printStackTrace();
					}

					cartIds = cartIds + selects.get(i).getGoodsInfo().get(j).getCartId() + ",";
					// Unparsable quantities are skipped, so goodsCount sums only the readable
					// tradeNum values.
					try {
						goodsCount = goodsCount + Integer.parseInt(selects.get(i).getGoodsInfo().get(j).getTradeNum());
					} catch (Exception e) {
						e.printStackTrace();
					}

					OrderGoodBean bean = new OrderGoodBean();
					bean.setGoodsId(selects.get(i).getGoodsInfo().get(j).getGoodsId());
					bean.setGoodsName(selects.get(i).getGoodsInfo().get(j).getGoodsName());
					bean.setGoodsImg(selects.get(i).getGoodsInfo().get(j).getAppImg());
					bean.setGoodsShopPrice(selects.get(i).getGoodsInfo().get(j).getGoodsPrice());
					bean.setGoodsTradNum(selects.get(i).getGoodsInfo().get(j).getTradeNum());
					bean.setShort_description(selects.get(i).getGoodsInfo().get(j).getShort_description());
					bean.setGoodsAttr(selects.get(i).getGoodsInfo().get(j).getGoodsAttr());
					bean.setType(selects.get(i).getGoodsInfo().get(j).getType());
					lists.add(bean);
				}
			}
			// This line counts groups, while the next one counts pieces summed from tradeNum.
			realCountTextView.setText("共" + selects.size() + "份");
			CountTextView.setText("共" + goodsCount + "件");
			// Up to three thumbnails show the first items in list order; any further items appear
			// only on the summary screen.
			if (lists.size() == 1) {
				ImageDisplay.display(img1, "http://www.shop.example/" + lists.get(0).getGoodsImg(),
						ProjectApplication.CACHE_DIR, R.drawable.shop_icon);
				img1.setVisibility(View.VISIBLE);
			} else if (lists.size() == 2) {
				ImageDisplay.display(img1, "http://www.shop.example/" + lists.get(0).getGoodsImg(),
						ProjectApplication.CACHE_DIR, R.drawable.shop_icon);
				ImageDisplay.display(img2, "http://www.shop.example/" + lists.get(1).getGoodsImg(),
						ProjectApplication.CACHE_DIR, R.drawable.shop_icon);
				img1.setVisibility(View.VISIBLE);
				img2.setVisibility(View.VISIBLE);
			} else if (lists.size() >= 3) {
				ImageDisplay.display(img1, "http://www.shop.example/" + lists.get(0).getGoodsImg(),
						ProjectApplication.CACHE_DIR, R.drawable.shop_icon);
				ImageDisplay.display(img2, "http://www.shop.example/" + lists.get(1).getGoodsImg(),
						ProjectApplication.CACHE_DIR, R.drawable.shop_icon);
				ImageDisplay.display(img3, "http://www.shop.example/" + lists.get(2).getGoodsImg(),
						ProjectApplication.CACHE_DIR, R.drawable.shop_icon);
				img1.setVisibility(View.VISIBLE);
				img2.setVisibility(View.VISIBLE);
				img3.setVisibility(View.VISIBLE);
			}

		} else {
			Toast.makeText(this, "出错了，请稍后再试", Toast.LENGTH_SHORT).show();
			finish();
		}
		// Starts the request chain: default address, then voucher balance, then delivery fee.
		getDefaultAddr();
	}

	
	/**
	 * 获取默认地址
	 */
	private void getDefaultAddr() {
		// The reply is handled in the getDefaultAddr branch of handleJson01.
		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		requestParam.add("userId", ProjectApplication.save.userId);
		taskListener.setTaskName("getDefaultAddr");
		HttpRequest httpRequest = new HttpRequest("http://api.shop.example/api.php//NewVersionApp/getDefaultAddress",
				requestParam, taskListener);
		httpRequest.sendGetRequest(ToOrderActivity.this);
	}
	
	
	/**
	 * 获取优惠券
	 */
	private void getVourche() {
		// Asks only for the couponBalance field; the reply carries the balance as a string in
		// data.val.
		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		requestParam.add("userId", ProjectApplication.save.userId);
		requestParam.add("field", "couponBalance");
		taskListener.setTaskName("getVourche");
		HttpRequest httpRequest = new HttpRequest("http://api.shop.example/api.php//User/money",
				requestParam, taskListener);
		httpRequest.sendGetRequest(ToOrderActivity.this);
	}
	
	
	@Override
	public void initTitileView() {
		super.initTitileView();
		title_content_tv.setText("提交订单");
	}

	@Override
	public void initView() {
		super.initView();
		CountTextView = findViewById(R.id.to_order_good_count);
		totalTextView = findViewById(R.id.to_order_all_money);
		relMoneyTextView = findViewById(R.id.to_order_rel_money);
		realCountTextView = findViewById(R.id.to_order_rel_count);
		phoneTextView = findViewById(R.id.to_order_phone);
		deliveryMoneyTxt = findViewById(R.id.to_order_delivery_money);
		quanRel = findViewById(R.id.to_order_user_quan);
		vourcheTxt = findViewById(R.id.to_order_quan_money);
		isUseVourcheTxt = findViewById(R.id.to_order_cb_txt);
		isUseVourcheCB = findViewById(R.id.to_order_cb);
		quanView = findViewById(R.id.quan_fenge);

		submitnBtn = findViewById(R.id.to_order_submit_but);
		changeBtn = findViewById(R.id.order_change_phone_btn);
		goodListsRel = findViewById(R.id.to_order_goods_layout);

		img1 = findViewById(R.id.to_order_img1);
		img2 = findViewById(R.id.to_order_img2);
		img3 = findViewById(R.id.to_order_img3);

		// Tapping the label toggles the checkbox, so the text acts the same as the box.
		isUseVourcheTxt.setOnClickListener(this);
		submitnBtn.setOnClickListener(this);
		changeBtn.setOnClickListener(this);
		goodListsRel.setOnClickListener(this);
		
		zitiLayout = findViewById(R.id.to_order_ziti_layout);
		zitiNameTxt = findViewById(R.id.to_order_ziti_name);
		zitiAddrTxt = findViewById(R.id.to_order_ziti_addr);
		noAddrLayout = findViewById(R.id.to_order_no_adress);
		addrLayout = findViewById(R.id.to_order_adress_layout);
		addrNameTxt = findViewById(R.id.to_order_address_name);
		addrPhoneTxt = findViewById(R.id.to_order_address_phone);
		addrTxt = findViewById(R.id.to_order_address_addr);
		noAddrLayout.setOnClickListener(this);
		addrLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_left_img:
			finish();
			break;
		case R.id.title_left_but:
			finish();
			break;
		// Passes the whole flattened list, cast to Serializable, so the summary screen can show
		// every item.
		case R.id.to_order_goods_layout:
			Intent intent3 = new Intent(this, ToOrderGoodsActivity.class);
			Bundle bd = new Bundle();
			bd.putSerializable("goods", (Serializable) lists);
			intent3.putExtras(bd);
			startActivity(intent3);
			break;
		// Both address layouts open the address list in selection mode (type 1) with request code
		// 10001, and the result is handled in onActivityResult.
		case R.id.to_order_no_adress:
			Intent intent2 = new Intent(this, MineAddressActivity.class);
			intent2.putExtra("type", 1);// 1选择
			startActivityForResult(intent2, 10001);
			break;
		case R.id.to_order_adress_layout:
			Intent intent = new Intent(this, MineAddressActivity.class);
			intent.putExtra("type", 1);
			startActivityForResult(intent, 10001);
			break;
		case R.id.to_order_cb_txt:
			isUseVourcheCB.setChecked(!isUseVourcheCB.isChecked());
			break;
		case R.id.order_change_phone_btn:
			// If no phone is bound, the user is sent to bind one instead of changing it.
			if(!TextUtils.isEmpty(ProjectApplication.save.tel)){
				Intent intent4 = new Intent(this, ChangePhoneActivity.class);
				intent4.putExtra("phone", phone);
				startActivity(intent4);
			}else{
				Toast.makeText(this, "您尚未绑定手机，请绑定手机", Toast.LENGTH_SHORT).show();
				Util.openActivityR2L(this, BindPhoneActivity.class);
			}
			break;
		case R.id.to_order_submit_but:
			// Checks run in this order: items selected, logged in, address set, phone bound; the
			// first one that fails shows a message or opens a screen, and nothing is sent.
			if (!TextUtils.isEmpty(cartIds)) {
				// 去掉末尾的逗号
				if (cartIds.endsWith(",")) {
					cartIds = cartIds.substring(0, cartIds.length() - 1);
				}
				if (ProjectApplication.save.isLogin(this)) {
					if (!TextUtils.isEmpty(addrId)) {
						if (!TextUtils.isEmpty(ProjectApplication.save.tel)){
							sendOrder();
						} else {
							Toast.makeText(this, "您尚未绑定手机，请绑定手机", Toast.LENGTH_SHORT).show();
							Util.openActivityR2L(this, BindPhoneActivity.class);
						}
					} else {
						Toast.makeText(this, "请添加收货地址", Toast.LENGTH_SHORT).show();
					}
				} else {
					Intent intent5 = new Intent(this, LoginActivity.class);
					intent5.putExtra("type", 1);
					startActivity(intent5);
				}
			} else {
				Toast.makeText(this, "请选择商品", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the stored user so that a phone bound or changed on another screen shows up on
		// return.
		ProjectApplication.save.loadUser(this);
		// Only an 11-character number is masked, so "12345678901" shows as "123****8901"; anything
		// else clears the field and offers binding.
		if (!TextUtils.isEmpty(ProjectApplication.save.tel) && ProjectApplication.save.tel.length() == 11) {
			phone = (ProjectApplication.save.tel.substring(0, 3) + "****" + ProjectApplication.save.tel
					.substring(7, ProjectApplication.save.tel.length()));
			phoneTextView.setText(phone);
			changeBtn.setText("更改手机号");
		}else{
			phoneTextView.setText("");
			changeBtn.setText("绑定手机号");
		}
	}
	
	@Override
	protected void handleJson01(String json) {
		// Dispatches on the name of the last request sent; any parse failure or missing field,
		// including a missing code, falls to the catch and shows a generic error.
		super.handleJson01(json);
		if (Common.IsDebug) {
			Log.d("devlog", json);
		}
		try {
			JSONObject jo = JSONObject.parseObject(json);
			if ("getDefaultAddr".equals(taskListener.getTaskName())) {
				// The voucher request goes out before this reply is read, so it is sent even when
				// no default address exists.
				getVourche();
				if (jo.getInteger("code") == 200) {
					addrLayout.setVisibility(View.VISIBLE);
					noAddrLayout.setVisibility(View.GONE);
					addrNameTxt.setText("收件人："+jo.getJSONObject("data").getString("name"));
					addrPhoneTxt.setText(jo.getJSONObject("data").getString("mobile"));
					addrTxt.setText(jo.getJSONObject("data").getString("detailed address"));
					addrId = jo.getJSONObject("data").getString("addressId");
				} else {
					addrLayout.setVisibility(View.GONE);
					noAddrLayout.setVisibility(View.VISIBLE);
				}
			} else if ("getVourche".equals(taskListener.getTaskName())) {
				// The fee request follows the voucher reply whatever its code, and it reads the
				// addrId set by the address reply.
				getDeliveryMoney();
				if (jo.getInteger("code") == 200) {
					String account = jo.getJSONObject("data").getString("val");
					if(TextUtils.isEmpty(account)){
						quanRel.setVisibility(View.GONE);
						quanView.setVisibility(View.GONE);
						quanMoney = 0;
					}else{
						quanRel.setVisibility(View.VISIBLE);
						quanView.setVisibility(View.VISIBLE);
						// Example: a balance of 5.00 against a cap of 3.8 gives 3.8; a balance of
						// 2 gives 2.
						if(Float.parseFloat(account)>Float.parseFloat(quanMoneyString)){
							quanMoney = Float.parseFloat(quanMoneyString);
						}else{
							quanMoney = Float.parseFloat(account);
						}
						// A balance under one cent counts as no voucher.
						if(quanMoney<0.01){
							quanMoney = 0;
						}
						DecimalFormat fnum = new DecimalFormat("##0.00"); 
						vourcheTxt.setText("当前可用消费券"+fnum.format(quanMoney)+"元");
						setMoney();
					}
				} else {
					quanMoney = 0;
					quanRel.setVisibility(View.GONE);
					quanView.setVisibility(View.GONE);
				}
			} else if ("getUserVerty".equals(taskListener.getTaskName())) {
				if (jo.getInteger("code") == 200) {
					ProjectApplication.userState = jo.getJSONObject("data").getString("userStatus");
					// Status 0 or 2 opens certification, 1 closes the screen with a waiting
					// message, and 3 submits the order; any other value does nothing.
					if("0".equals(ProjectApplication.userState)||"2".equals(ProjectApplication.userState)){
						Toast.makeText(ToOrderActivity.this, "您未实名认证或认证未通过，请重新提交资料", Toast.LENGTH_SHORT).show();
						Util.openActivityR2L(this, CertificationActivity.class);
						finish();
					}else if("1".equals(ProjectApplication.userState)){
						Toast.makeText(ToOrderActivity.this, "您的资料正在审核中，请耐心等待通过后再进行购物", Toast.LENGTH_SHORT).show();
						finish();
					}else if("3".equals(ProjectApplication.userState)){
						sendOrder();
					}
				} else {
					Toast.makeText(ToOrderActivity.this, jo.getString("message"), Toast.LENGTH_SHORT).show();
				}
			} else if ("sendOrder".equals(taskListener.getTaskName())) {
				if (jo.getInteger("code") == 200) {
					// On success, the order id and the server total, converted to a string, go to
					// the payment screen and this screen closes.
					Intent intent = new Intent(this, PayOrderActivity.class);
					intent.putExtra("orderID", jo.getJSONObject("data").getString("orderId"));
					intent.putExtra("totalMoney", jo.getJSONObject("data").getFloatValue("orderTotalPrice")+"");
					startActivity(intent);
					finish();
				} else {
					Toast.makeText(ToOrderActivity.this, jo.getString("message"), Toast.LENGTH_SHORT).show();
				}
			}else if ("getDeliveryMoney".equals(taskListener.getTaskName())) {
				if (jo.getInteger("code") == 200) {
					// The fee enters the payable amount through setMoney.
					deliveryMoney = jo.getJSONObject("data").getFloatValue("postFee");
					deliveryMoneyTxt.setText("￥"+deliveryMoney);
					setMoney();
				} else {
					Toast.makeText(ToOrderActivity.this, jo.getString("message"), Toast.LENGTH_SHORT).show();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(ToOrderActivity.this, "获取数据出错了", Toast.LENGTH_SHORT).show();
		}
	}
	
	// 设置总价格
	private void setMoney(){
		DecimalFormat fnum = new DecimalFormat("##0.00"); 
		// Example: a total of 100, a voucher of 3.8 and a fee of 10 give 106.20, formatted with
		// two decimals.
		relMoney = totalMoney-quanMoney+deliveryMoney;
		String money = fnum.format(relMoney);
		relMoneyTextView.setText("¥"+money);
	}

	// 获取运费
	private void getDeliveryMoney() {
		// Stripping the trailing comma here also shortens the field for later calls; the endsWith
		// check makes repeated calls harmless.
		if(goodId.endsWith(",")){
			goodId = goodId.substring(0, goodId.length()-1);
		}
		String url = "http://api.shop.example/api.php//NewVersionApp/getPostFee";
		// With no address or no type "2" goods, no fee request is sent and deliveryMoney keeps its
		// previous value.
		if(TextUtils.isEmpty(addrId)||TextUtils.isEmpty(goodId)){
			Log.d("devlog", "无地址");
		}else{
			HttpRequestParamManager requestParam = new HttpRequestParamManager();
			requestParam.add("userId", ProjectApplication.save.userId);
			requestParam.add("goodsId", goodId);
			requestParam.add("addressId", addrId);
			taskListener.setTaskName("getDeliveryMoney");
			HttpRequest httpRequest = new HttpRequest(url, requestParam, taskListener);
			httpRequest.sendGetRequest(this);
		}
	}
	
	// 验证用户是否实名认证或审核通过
	public void getUserVerty() {
		// The reply is handled in the getUserVerty branch, which may call sendOrder.
		String url = "http://api.shop.example/api.php//User/getuserStatus";
		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		requestParam.add("userid", ProjectApplication.save.userId);
		taskListener.setTaskName("getUserVerty");
		HttpRequest httpRequest = new HttpRequest(url, requestParam, taskListener);
		httpRequest.sendGetRequest(this);
	}

	// 确认下单
	public void sendOrder() {
		// Sends only the user id, the comma-joined cart ids and the address id.
		String url = "http://api.shop.example/api.php//Order/appPutOder";
		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		requestParam.add("userId", ProjectApplication.save.userId);
		requestParam.add("cartId", cartIds);
		requestParam.add("addressId", addrId);
		taskListener.setTaskName("sendOrder");
		HttpRequest httpRequest = new HttpRequest(url, requestParam, taskListener);
		httpRequest.sendGetRequest(this);
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or a missing result leaves the current address unchanged.
		if (RESULT_OK == resultCode && data != null) {
			switch (requestCode) {
			case 10001:
				noAddrLayout.setVisibility(View.GONE);
				addrLayout.setVisibility(View.VISIBLE);
				// The picked address replaces the default one, and the fee is fetched again for
				// it.
				addrId = data.getStringExtra("id");
				String phone = data.getStringExtra("phone");
				String name = data.getStringExtra("name");
				String addr = data.getStringExtra("addr");
				addrNameTxt.setText(name);
				addrPhoneTxt.setText(phone);
				addrTxt.setText(addr);
				getDeliveryMoney();
				break;
			}
		}
	}
}
