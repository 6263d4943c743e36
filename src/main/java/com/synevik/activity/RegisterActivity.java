/*
 * First step of registration, where the user enters a phone number and has it checked by the
 * server. A text watcher enables the next button only when the number is exactly 11 characters
 * long. A tap on that button is allowed through only if the agreement checkbox is ticked, and then
 * checkPhone sends the number as a GET request tagged "checkPhone". The reply arrives in
 * handleJson01, which on code 200 opens RegisterActivity1 with the phone number and the shareId
 * this screen was started with.
 */
package com.synevik.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.synevik.R;
import com.synevik.config.Common;
import com.synevik.http.HttpRequest;
import com.synevik.http.HttpRequestParamManager;

/** 注册 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
	// 手机号
	private EditText phoneEditText;
	// 清空
	private ImageView clearImg;
	// 同意
	private CheckBox isRead;
	// 下一步
	private Button sendMsgBtn;
	/**
	 * Underlined text that opens the registration agreement in WebViewActivity.
	 */
	private TextView reg_agree_link;
	// 分享ID
	private String shareId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_activity);
		shareId = getIntent().getStringExtra("shareId");
		initTitileView();
		initView();
	}

	@Override
	public void initTitileView() {
		super.initTitileView();
		title_left_img.setVisibility(View.VISIBLE);
		title_content_tv.setText("注册");
		// This step has no resend action, so both right-hand title controls are hidden.
		title_right_but.setVisibility(View.GONE);
		title_right_img.setVisibility(View.GONE);
	}

	@Override
	public void initView() {
		super.initView();
		phoneEditText = findViewById(R.id.register_username_et);
		reg_agree_link = findViewById(R.id.reg_agree_link);
		sendMsgBtn = findViewById(R.id.reg_send_but);
		clearImg = findViewById(R.id.reg_phone_clear);
		isRead = findViewById(R.id.register_cb);

		// setFlags replaces every paint flag, including anti-aliasing, which is why anti-aliasing
		// is turned back on by the next line.
		reg_agree_link.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		reg_agree_link.getPaint().setAntiAlias(true);

		reg_agree_link.setOnClickListener(this);
		sendMsgBtn.setOnClickListener(this);
		clearImg.setOnClickListener(this);

		// Button state depends only on length. When empty, the clear icon is hidden and the button
		// is disabled. At exactly 11 characters the button is enabled. Any other length shows the
		// icon but keeps the button disabled; for example, 10 characters stay disabled until the
		// 11th is typed.
		phoneEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() == 0) {
					clearImg.setVisibility(View.GONE);
					sendMsgBtn.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.btn_login_bg_enable));
					sendMsgBtn.setEnabled(false);
				} else if (s.length() == 11) {
					clearImg.setVisibility(View.VISIBLE);
					sendMsgBtn.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.btn_login_bg));
					sendMsgBtn.setEnabled(true);
				} else {
					clearImg.setVisibility(View.VISIBLE);
					sendMsgBtn.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.btn_login_bg_enable));
					sendMsgBtn.setEnabled(false);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Applies the same three-way rule to the final text, so the controls match the
				// field after every edit.
				if (s.length() == 0) {
					clearImg.setVisibility(View.GONE);
					sendMsgBtn.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.btn_login_bg_enable));
					sendMsgBtn.setEnabled(false);
				} else if (s.length() == 11) {
					clearImg.setVisibility(View.VISIBLE);
					sendMsgBtn.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.btn_login_bg));
					sendMsgBtn.setEnabled(true);
				} else {
					clearImg.setVisibility(View.VISIBLE);
					sendMsgBtn.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.btn_login_bg_enable));
					sendMsgBtn.setEnabled(false);
				}

			}
		});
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
		case R.id.reg_phone_clear:
			// Clearing the text fires the watcher, which hides this icon and disables the next
			// button.
			phoneEditText.setText("");
			break;
		case R.id.reg_send_but:
			// Checks run in order: empty number first, then the agreement checkbox, and only then
			// the server check.
			if (TextUtils.isEmpty(phoneEditText.getText())) {
				Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
			} else {
				if (isRead.isChecked()) {
					checkPhone();
				} else {
					Toast.makeText(this,
							"请阅读并同意《PV特购商城用户协议》",
							Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.reg_agree_link:
			Intent intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("address",
					"http://api.shop.example/api.php//User/registerCare");
			intent.putExtra("title",
					"《PV特购商城会员中心注册会员协议》");
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/** 检测手机号 */
	private void checkPhone() {
		showLoadngDialog();
		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		requestParam.add("mobile", phoneEditText.getText().toString());
		// The shared taskListener carries the latest task name, and handleJson01 uses it to tell
		// which request a reply belongs to.
		taskListener.setTaskName("checkPhone");
		HttpRequest request = new HttpRequest(
				"http://api.shop.example/api.php//Register/userCheck",
				requestParam, taskListener);
		request.sendGetRequest(this);
	}

	/** 手机号检测结果 */
	@Override
	protected void handleJson01(String json) {
		super.handleJson01(json);
		// Empty replies are ignored and leave the screen unchanged.
		if (!TextUtils.isEmpty(json)) {
			if (Common.IsDebug) {
				Log.d("playking", json);
			}
			try {
				JSONObject jo = JSONObject.parseObject(json);
				// 检测手机号
				if ("checkPhone".equals(taskListener.getTaskName())) {
					// The number is read from the field again when the reply arrives, so whatever
					// the field holds at that moment is what gets forwarded.
					if (jo.getInteger("code") == 200) {
						Intent intent = new Intent(this, RegisterActivity1.class);
						intent.putExtra("phone", phoneEditText.getText()
								.toString());
						intent.putExtra("shareId", shareId);
						startActivity(intent);
					} else {
						// On any other code the server's message is shown and the user stays on
						// this screen.
						Toast.makeText(this, jo.getString("message"), Toast.LENGTH_SHORT).show();
					}
				}

			} catch (Exception e) {
				// A failure while parsing or reading fields is only printed, and the screen stays
				// as it is.
				e.printStackTrace();
			}
		}
	}
}
