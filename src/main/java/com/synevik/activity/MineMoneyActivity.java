/*
 * Shows the user's available cash balance. On every resume it requests the value and keeps the
 * returned string in account. That string is then passed to the transfer-to-card screen, which
 * opens only if a valid phone number is stored; otherwise the user is sent to bind one first. The
 * right title button opens the transaction details.
 */
package com.synevik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.synevik.R;
import com.synevik.config.ProjectApplication;
import com.synevik.http.HttpRequest;
import com.synevik.http.HttpRequestParamManager;
import com.synevik.util.Util;

/**
 * 可用现金值
 */
public class MineMoneyActivity extends BaseActivity implements View.OnClickListener {
	private TextView moneyTxt;
	private RelativeLayout moneyToCardRel;
	/**
	 * Holds the balance string from the last successful load and is sent as the balance extra; it
	 * is null until a reply with code 200 arrives.
	 */
	private String account;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_money_layout);
		initTitileView();
		initView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Refetched on each resume, so the balance is requested again whenever the screen returns
		// to the foreground.
		getData();
	}
	
	private void getData(){
		HttpRequestParamManager requestParam=new HttpRequestParamManager();
		requestParam.add("userId", ProjectApplication.save.userId);
		// The request names moneyAccount as its field, and the reply's value is read from
		// data.val.
		requestParam.add("field", "moneyAccount");
		taskListener.setTaskName("getMoney");
		new HttpRequest("http://api2.shop.example/api.php//User/money", requestParam, taskListener).sendGetRequest(this);
	}

	@Override
	public void initTitileView() {
		super.initTitileView();
		title_content_tv.setText("可用现金值");
		title_right_but.setText("交易明细");
		title_right_but.setTextSize(16);
		title_right_but.setTextColor(getResources().getColor(R.color.txt_color));
		title_right_but.setVisibility(View.VISIBLE);
	}

	@Override
	public void initView() {
		super.initView();
		moneyTxt = findViewById(R.id.mine_money_txt);
		moneyToCardRel = findViewById(R.id.money_to_card_rel);
		moneyToCardRel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_left_img:
			finish();
			break;
		case R.id.money_to_card_rel:
			// loadUser is called just before tel is read, so the check uses the values it loads
			// rather than earlier in-memory ones.
			ProjectApplication.save.loadUser(this);
			// A phone counts as bound only when tel is non-empty and exactly 11 characters long;
			// anything else sends the user to the bind screen.
			if(TextUtils.isEmpty(ProjectApplication.save.tel)||ProjectApplication.save.tel.length()!=11){
				Toast.makeText(MineMoneyActivity.this, "你未绑定手机号，请绑定手机号", Toast.LENGTH_SHORT).show();
				Util.openActivityR2L(MineMoneyActivity.this, BindPhoneActivity.class);
			}else{
				Intent intent=new Intent(MineMoneyActivity.this,MoneyToCardActivity.class);
				intent.putExtra("balance", account);
				startActivity(intent);				
			}
			break;
		case R.id.title_right_but:
			Util.openActivityR2L(this, MoneyDetailActivity.class);
			break;
		default:
			break;
		}
	}

	@Override
	protected void handleJson01(String json) {
		super.handleJson01(json);
		if (!TextUtils.isEmpty(json)) {
			try {
				JSONObject jo = JSONObject.parseObject(json);
				if ("getMoney".equals(taskListener.getTaskName())) {
					if (jo.getInteger("code")==200) {
						account=jo.getJSONObject("data").getString("val");
						// An empty val leaves the old text in place; otherwise a yuan sign is
						// prefixed, e.g. "12.50" becomes "¥12.50".
						if(!TextUtils.isEmpty(account)){
							moneyTxt.setText("¥"+account);
						}
					} else {
						Toast.makeText(this, jo.getString("message"), Toast.LENGTH_SHORT).show();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
