/*
 * Takes a comma-separated payment string from the launching intent, shows the shop name, lets the
 * user type an amount, and asks the server to create an order before handing off to
 * PayOrderActivity. onCreate splits the extra into fields. onClick checks login and the amount.
 * careateShopOrder sends the request under a task name on the shared listener. handleJson01 reads
 * the reply for that task name and starts the payment screen with the order id, the amount to pay
 * and a summary notice.
 */
package com.synevik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.synevik.R;
import com.synevik.config.Common;
import com.synevik.config.ProjectApplication;
import com.synevik.http.HttpRequest;
import com.synevik.http.HttpRequestParamManager;

public class ShopPayActivity extends BaseActivity implements
		android.view.View.OnClickListener {

	private TextView shopNameTxt;
	private EditText moneyED;
	private Button submintBtn;
	private String shopName;
	private String shopId;
	private String goodId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_pay_money_layout);

		// The "content" extra must hold at least four comma-separated fields. Index 0 is ignored
		// and indices 1 to 3 give shop name, shop id and goods id, e.g. "x,Shop,12,34" gives
		// shopName "Shop", shopId "12" and goodId "34".
		String[] contents = getIntent().getStringExtra("content").split(",");

		shopName = contents[1];
		shopId = contents[2];
		goodId = contents[3];
		initTitileView();
		initView();
	}

	@Override
	public void initTitileView() {
		super.initTitileView();
		title_content_tv.setText("付款");
	}

	@Override
	public void initView() {
		super.initView();
		shopNameTxt = findViewById(R.id.capture_shop_name);
		moneyED = findViewById(R.id.capture_pay_money);
		submintBtn = findViewById(R.id.shop_pay_btn);
		submintBtn.setOnClickListener(this);
		shopNameTxt.setText(shopName);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_left_img:
			finish();
			break;
		case R.id.shop_pay_btn:
		case R.id.home_title_right_img1:
			// A user who is not logged in is sent to LoginActivity with type 1 and request code
			// 1000, and this click creates no order.
			if (!ProjectApplication.save.isLogin(ShopPayActivity.this)) {
				Intent intent = new Intent(ShopPayActivity.this,
						LoginActivity.class);
				intent.putExtra("type", 1);
				startActivityForResult(intent, 1000);
				return;
			}
			if (TextUtils.isEmpty(moneyED.getText())) {
				Toast.makeText(ShopPayActivity.this, "请输入付款金额",
						Toast.LENGTH_SHORT).show();
				return;
			}
			try {
				// Text that parseDouble rejects, such as "1.2.3", falls into the catch and shows
				// the input-error toast. A value equal to zero, such as "0.00", is rejected
				// separately.
				if (Double.parseDouble(moneyED.getText().toString()) == 0) {
					Toast.makeText(ShopPayActivity.this, "付款金额不能为零",
							Toast.LENGTH_SHORT).show();
					return;
				}

			} catch (Exception e) {
				Toast.makeText(ShopPayActivity.this, "付款金额输入有误",
						Toast.LENGTH_SHORT).show();
				return;
			}
			careateShopOrder();
			break;
		}
	}

	private void careateShopOrder() {
		showLoadngDialog();

		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		requestParam.add("userId", ProjectApplication.save.userId);
		requestParam.add("shopId", shopId);
		requestParam.add("moneyNUm", moneyED.getText().toString());
		requestParam.add("goodsId", goodId);

		// The task name is stored on the shared listener so handleJson01 can tell which request a
		// reply belongs to.
		taskListener.setTaskName("careateShopOrder");
		HttpRequest request = new HttpRequest("http://api2.shop.example/api.php//Order/appPutOderSuperMarket", requestParam,
				taskListener);
		request.sendGetRequest(ShopPayActivity.this);
	}

	@Override
	protected void handleJson01(String json) {				// 接收返回来的json字符串
		super.handleJson01(json);

		dismissLoadingDialog();
		if (Common.IsDebug)
			Log.d("playking", json);
		try {
			JSONObject jo = JSONObject.parseObject(json);

			if ("careateShopOrder".equals(taskListener.getTaskName())) {
				// If the reply has no code, unboxing the null Integer throws, and the outer catch
				// turns that into the generic error toast.
				if (jo.getInteger("code") == 200) {
					Intent intent = new Intent(ShopPayActivity.this,
							PayOrderActivity.class);
					intent.putExtra("orderID", jo.getJSONObject("data")
							.getString("orderId"));
					// The "totalMoney" extra carries the server's money field, the amount actually
					// due after coupons, not the server's totalMoney.
					intent.putExtra("totalMoney", jo.getJSONObject("data")
							.getString("money"));
					// The notice reads payable, coupon and actual amounts in that order, e.g.
					// totalMoney 100, couponMoney 20 and money 80 give 100, 20 and 80.
					intent.putExtra(
							"notice",
							"应付" + jo.getJSONObject("data").getString("totalMoney")
									+ "元，使用消费券"
									+ jo.getJSONObject("data").getString(
											"couponMoney") + "元，实付"
									+ jo.getJSONObject("data").getString("money")
									+ "元");
					startActivity(intent);
					// Finishing removes this form from the back stack, so leaving the payment
					// screen does not return to the amount entry.
					finish();
				} else {
					Toast.makeText(ShopPayActivity.this, jo.getString("message"),
							Toast.LENGTH_SHORT).show();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(ShopPayActivity.this, "出错了，请稍候再试",
					Toast.LENGTH_SHORT).show();
		}

	}

}
