/*
 * Runs the first step of password recovery, where the user enters a phone number or email address,
 * requests a verification code and submits it. A field containing "@" is treated as an email
 * address, and every other value as a phone number. Requesting a code saves the entered value in
 * phone and starts a 60-second Timer. The timer's ticks reach timerHandler on the main thread,
 * which counts down on the button and re-enables it at the end. Both send and verify requests
 * share taskListener, and handleJson01 decides which reply it received from the task name that the
 * most recent request set. A successful verification opens ForgetPwdActivity2 with the returned
 * user id.
 */
package com.synevik.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.synevik.R;
import com.synevik.config.Common;
import com.synevik.config.ProjectApplication;
import com.synevik.http.HttpRequest;
import com.synevik.http.HttpRequestParamManager;
import com.synevik.util.MD5Util;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 
 * @Description 找回密码
 */
public class ForgetPwdActivity extends BaseActivity implements
		View.OnClickListener {
	private EditText phoneED, codeED;
	private Button getcodeBtn, confirmBtn;
	/**
	 * Holds the value captured when a code was last requested. It stays empty until then, and
	 * confirmation only proceeds while the field still equals it.
	 */
	private String phone = "";
	private Timer timer;
	private TimerTask timertask;
	/**
	 * Seconds left before another code can be requested. It is reset to 60 on each request and
	 * decremented once per timer tick.
	 */
	private int recLen = 60;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_pwd_layout);
		initTitileView();
		initView();
	}

	@Override
	public void initTitileView() {
		super.initTitileView();
		title_content_tv.setText("找回密码");
		title_right_but.setText("联系客服");
		title_right_but.setTextSize(14);
		title_right_but.setTextColor(getResources()
				.getColor(R.color.txt_color_red));
		title_right_but.setVisibility(View.VISIBLE);
	}

	@Override
	public void initView() {
		super.initView();
		phoneED = findViewById(R.id.forget_pwd_txt);
		codeED = findViewById(R.id.forget_pwd_pwd_et);
		getcodeBtn = findViewById(R.id.forget_pwd_getcode_btn);
		confirmBtn = findViewById(R.id.forget_pwd_val);
		confirmBtn.setOnClickListener(this);
		getcodeBtn.setOnClickListener(this);
		phoneED.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable editable) {

				// Confirm is enabled only when both fields are non-empty. Both watchers test the
				// other field because either field may be edited last.
				if (editable.length() > 0 && codeED.getText().length() > 0) {
					confirmBtn.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.btn_login_bg));
					confirmBtn.setEnabled(true);
				} else {
					confirmBtn.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.btn_login_bg_enable));
					confirmBtn.setEnabled(false);
				}

				// The get-code button depends on the phone field alone. During a countdown, the
				// next timer tick disables the button again.
				if (editable.length() > 0) {
					getcodeBtn.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.btn_getcode_bg));
					getcodeBtn.setEnabled(true);
				} else {
					getcodeBtn.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.btn_getcode_bg_enable));
					getcodeBtn.setEnabled(false);
				}
			}
		});
		codeED.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable editable) {

				if (editable.length() > 0 && phoneED.getText().length() > 0) {
					confirmBtn.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.btn_login_bg));
					confirmBtn.setEnabled(true);
				} else {
					confirmBtn.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.btn_login_bg_enable));
					confirmBtn.setEnabled(false);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_left_img:
			this.finish();
			break;
		case R.id.forget_pwd_getcode_btn:
			// This snapshot is what the verify requests send, and what onClick compares against
			// later.
			phone = phoneED.getText().toString();
			recLen = 60;
			getCode();
			getcodeBtn.setEnabled(false);
			getcodeBtn.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.btn_getcode_bg_enable));
			break;
		case R.id.forget_pwd_val:
			// The checks run in order and stop at the first failure. For example, if a code was
			// fetched for 13800000000 and the field now reads 13900000000, the user is asked to
			// fetch the code again.
			if (TextUtils.isEmpty(phoneED.getText().toString())) {
				Toast.makeText(ForgetPwdActivity.this, "手机号或邮箱不能为空",
						Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(codeED.getText().toString())) {
				Toast.makeText(ForgetPwdActivity.this, "验证码不能为空",
						Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(phone)) {
				Toast.makeText(ForgetPwdActivity.this, "请获取验证码",
						Toast.LENGTH_SHORT).show();
			} else if (!phoneED.getText().toString().equals(phone)) {
				Toast.makeText(ForgetPwdActivity.this, "请重新获取验证码",
						Toast.LENGTH_SHORT).show();
			} else if (phoneED.getText().toString().contains("@")) {
				valCodeEmail();
			} else {
				valCodePhone();
			}
			break;
		case R.id.title_right_but:
			// Only opens the dialer with the number filled in. The resolveActivity check skips the
			// call when no app can handle ACTION_DIAL, which avoids ActivityNotFoundException.
			Intent call = new Intent(Intent.ACTION_DIAL);
			call.setData(Uri.parse("tel:4000000000"));
			if (call.resolveActivity(getPackageManager()) != null) {
				startActivity(call);
			}

			break;
		default:
			break;
		}
	}

	/**
	 * Starts the countdown before sending, so the button stays locked even if the request fails.
	 */
	private void getCode() {
		startTimer();
		if (phoneED.getText().toString().contains("@")) {
			sendCodeEmail();
		} else {
			sendCodePhone();
		}
	}

	/**
	 * The TimerTask runs on the Timer's background thread, so it posts messages here. Views are
	 * then changed on the thread this Handler was created with, which is the activity's main
	 * thread.
	 */
	Handler timerHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case (1):
				// Starting from 60, the first tick after 1 s shows "(59)重新获取". After 60 ticks
				// recLen is 0, and the 61st tick restores the button.
				if (recLen > 0) {
					recLen--;
					getcodeBtn.setEnabled(false);
					getcodeBtn.setText("(" + recLen + ")重新获取");
				} else {
					// Cancelling both the task and the timer stops further ticks, and recLen
					// returns to 60 for the next request.
					if (timer != null) {
						getcodeBtn.setText("获取验证码");
						getcodeBtn.setEnabled(true);
						getcodeBtn
								.setBackgroundDrawable(getResources()
										.getDrawable(R.drawable.btn_getcode_bg));
						if (timertask != null) {
							timertask.cancel();
							timer.cancel();
							recLen = 60;
						}
					}
				}

				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * A new Timer is created on every request. Its first tick comes after 1000 ms, and later ticks
	 * follow every 1000 ms.
	 */
	private void startTimer() {
		timertask = new TimerTask() {
			@Override
			public void run() {
				Message message = new Message();
				message.what = 1;
				timerHandler.sendMessage(message);
			}
		};
		timer = new Timer();
		timer.schedule(timertask, 1000, 1000);
		getcodeBtn.setEnabled(false);
		getcodeBtn.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.btn_getcode_bg_enable));
	}

	// 发送手机验证码
	private void sendCodePhone() {
		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		requestParam.add("mobileNo", phoneED.getText().toString());
		// tokenApp is MD5(MD5(number) + ProjectApplication.secretKey). The email request sends no
		// such token.
		String token = MD5Util.encrypt(phoneED.getText().toString());
		requestParam.add("tokenApp",
				MD5Util.encrypt(token + ProjectApplication.secretKey));
		taskListener.setTaskName("sendCodePhone");
		HttpRequest hr = new HttpRequest(
				"http://api.shop.example/api.php//User/getBackPwdMobile",
				requestParam, taskListener);
		hr.sendGetRequest(this);
	}

	// 发送邮箱验证码
	private void sendCodeEmail() {
		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		requestParam.add("email", phoneED.getText().toString());
		taskListener.setTaskName("sendCodeEmail");
		HttpRequest hr = new HttpRequest(
				"http://api.shop.example/api.php//User/getBackPwdEmail",
				requestParam, taskListener);
		hr.sendGetRequest(this);
	}

	// 验证手机验证码
	private void valCodePhone() {
		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		// This uses the snapshot, which onClick has already confirmed equals the current field.
		requestParam.add("mobileNo", phone);
		requestParam.add("code", codeED.getText().toString());
		taskListener.setTaskName("valCodePhone");
		HttpRequest hr = new HttpRequest(
				"http://api.shop.example/api.php//User/getBackPwdMobileVerify",
				requestParam, taskListener);
		hr.sendGetRequest(this);
	}

	// 验证邮箱验证码
	private void valCodeEmail() {
		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		requestParam.add("email", phone);
		requestParam.add("code", codeED.getText().toString());
		taskListener.setTaskName("valCodeEmail");
		HttpRequest hr = new HttpRequest(
				"http://api.shop.example/api.php//User/getBackPwdEmailVerify",
				requestParam, taskListener);
		hr.sendGetRequest(this);
	}

	@Override
	protected void handleJson01(String json) {
		super.handleJson01(json);
		// An empty response is ignored without any message to the user.
		if (!TextUtils.isEmpty(json)) {
			if(Common.IsDebug){
				Log.d("devlog", json);
			}
			try {
				JSONObject jo = JSONObject.parseObject(json);
				// Only the task name set by the most recent request is checked, so each reply is
				// read as belonging to that request.
				if ("sendCodeEmail".equals(taskListener.getTaskName())) {
					// getInteger returns an Integer. A missing "code" fails on unboxing, and the
					// catch below only prints the stack trace.
					if (jo.getInteger("code") == 200) {
						Toast.makeText(ForgetPwdActivity.this, "发送邮件成功，请注意查收", Toast.LENGTH_SHORT)
								.show();
					} else {
						Toast.makeText(ForgetPwdActivity.this,
								jo.getString("message"), Toast.LENGTH_SHORT)
								.show();
					}
				} else if ("sendCodePhone".equals(taskListener.getTaskName())) {
					if (jo.getInteger("code") == 200) {
						Toast.makeText(ForgetPwdActivity.this, "发送短信成功，请注意查收", Toast.LENGTH_SHORT)
								.show();
					} else {
						Toast.makeText(ForgetPwdActivity.this,
								jo.getString("message"), Toast.LENGTH_SHORT)
								.show();
					}
				} else if ("valCodePhone".equals(taskListener.getTaskName())) {
					if (jo.getInteger("code") == 200) {
						// The id is passed under the "userid" key that ForgetPwdActivity2 reads.
						// finish() removes this step from the back stack.
						String userId = jo.getJSONObject("data").getString(
								"userId");
						Intent intent = new Intent(ForgetPwdActivity.this,
								ForgetPwdActivity2.class);
						intent.putExtra("userid", userId);
						startActivity(intent);
						finish();
					} else {
						Toast.makeText(ForgetPwdActivity.this,
								jo.getString("message"), Toast.LENGTH_SHORT)
								.show();
					}
				} else if ("valCodeEmail".equals(taskListener.getTaskName())) {
					if (jo.getInteger("code") == 200) {
						String userId = jo.getJSONObject("data").getString(
								"userId");
						Intent intent = new Intent(ForgetPwdActivity.this,
								ForgetPwdActivity2.class);
						intent.putExtra("userid", userId);
						startActivity(intent);
						finish();
					} else {
						Toast.makeText(ForgetPwdActivity.this,
								jo.getString("message"), Toast.LENGTH_SHORT)
								.show();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
