/*
 * Second step of email registration: shows that a code was sent to the email from the starting
 * intent and lets the user enter it. The title bar's right button runs a 60-second countdown
 * before a new code can be requested. The submit button is enabled only while the code field has
 * text. Both requests share taskListener, and the task name set before each one picks the branch
 * of handleJson01 that handles the reply. A valid code opens EmailRegisterActivity3 with the email
 * and shareId.
 */
package com.synevik.activity;

import android.content.Intent;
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.synevik.R;
import com.synevik.config.Common;
import com.synevik.http.HttpRequest;
import com.synevik.http.HttpRequestParamManager;

import java.util.Timer;
import java.util.TimerTask;

/**
 * description 输入激活码 注册
 */
public class EmailRegisterActivity1 extends BaseActivity implements View.OnClickListener {

	private Timer timer;
	private TimerTask timertask;
	
	private TextView phoneText;
	private Button sendCode;
	private EditText codeEdit;
	
	private ImageView clearImg;
	
	private String email;
	
	
	private String shareId;
	
	/**
	 * Seconds left before a resend is allowed; it is set back to 60 once the countdown ends.
	 */
	private int recLen = 60;

	// 定时器 改变状态
	Handler timerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The Timer thread posts messages with what == 1 so that UI changes run on the main
			// thread. The first tick shows "(59)重新获取". After 60 ticks recLen is 0, and the next
			// tick stops the timer and restores the button.
			switch (msg.what) {
			case 1:
				if (recLen > 0) {
					recLen--;
					title_right_but.setEnabled(false);
					title_right_but.setText("(" + recLen + ")重新获取");
				} else {
					// Cancelling both the task and the timer stops further ticks, so the button is
					// not toggled again after it resets.
					if (timer != null && timertask != null) {
						timertask.cancel();
						timer.cancel();
						recLen = 60;
					}
					// This text must match the string that onClick checks, or the resend click
					// does nothing.
					title_right_but.setText("获取验证码");

					title_right_but.setEnabled(true);
					title_right_but.setTextColor(getResources().getColor(R.color.txt_color));
				}

				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.email_register_activity1);
		
		Intent intent = getIntent();
		email = intent.getStringExtra("email");
		
		shareId = intent.getStringExtra("shareId");

		initTitileView();
		initView();
	}

	@Override
	public void initTitileView() {
		super.initTitileView();
		title_left_img.setVisibility(View.VISIBLE);
		title_content_tv.setText("注册");
		title_right_but.setVisibility(View.VISIBLE);
		title_right_img.setVisibility(View.GONE);
	}

	@Override
	public void initView() {
		super.initView();
		phoneText = findViewById(R.id.register_phone_txt);
		sendCode = findViewById(R.id.reg_send_code_but);
		
		clearImg = findViewById(R.id.reg_code_clear);
		codeEdit = findViewById(R.id.register_code_txt);
		
		sendCode.setOnClickListener(this);	
		
		clearImg.setOnClickListener(this);
		
		phoneText.setText("验证码已发送到" + email);
		// The countdown starts as soon as the screen opens, so a resend is blocked for the first
		// 60 seconds.
		startTimer();
		
		codeEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// An empty code field hides the clear icon and disables submit, and any text
				// reverses both. afterTextChanged applies the same rule.
				if(s.length()==0){
					clearImg.setVisibility(View.GONE);
				sendCode.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_login_bg_enable));
				sendCode.setEnabled(false);
				}else{
					clearImg.setVisibility(View.VISIBLE);
					sendCode.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_login_bg));
					sendCode.setEnabled(true);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if(s.length()==0){
					clearImg.setVisibility(View.GONE);
				sendCode.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_login_bg_enable));
				sendCode.setEnabled(false);
				}else{
					clearImg.setVisibility(View.VISIBLE);
					sendCode.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_login_bg));
					sendCode.setEnabled(true);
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
		case R.id.reg_code_clear:
			codeEdit.setText("");
			break;
		case R.id.reg_send_code_but:
			CheckEmail();
			break;
		case R.id.title_right_but:
			// The button shows this exact text only when no countdown is running, so a resend
			// cannot start mid-countdown.
			if("获取验证码".equals(title_right_but.getText().toString())){
				sendMsg();
			}
			break;
		default:
			break;
		}
	}

	private void CheckEmail(){
		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		requestParam.add("email", email);
		requestParam.add("code", codeEdit.getText().toString());
		// The task name is set before sending because handleJson01 reads it to decide which
		// response this is.
		taskListener.setTaskName("CheckEmail");
		new HttpRequest("https://api2.shop.example/api.php//Register/registerEmailTow",requestParam, taskListener).sendGetRequest(this);
	}
	
	private void sendMsg() {
		showLoadngDialog();
		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		requestParam.add("email", email);
		taskListener.setTaskName("sendMsg");
		// Requests a new code for the same email; the reply restarts the countdown.
		new HttpRequest("https://api2.shop.example/api.php//Register/registerEmailOne", requestParam,taskListener).sendGetRequest(this);
	}
	
	@Override
	protected void handleJson01(String json) {
		super.handleJson01(json);
		// An empty response is ignored. A reply without "code" fails on unboxing, and the catch
		// below logs it.
		if (!TextUtils.isEmpty(json)) {
			if(Common.IsDebug){
				Log.d("devlog", json);
			}
			try {
				JSONObject jo = JSONObject.parseObject(json);
				if ("sendMsg".equals(taskListener.getTaskName())) {
					if (jo.getInteger("code") == 200) {
						phoneText.setText("验证码已发送到" + email);
						startTimer();
					} else {
						Toast.makeText(this, jo.getString("message"), Toast.LENGTH_SHORT).show();
						// If a resend fails, the message is shown and this screen is closed.
						finish();
					}
				}
				if ("CheckEmail".equals(taskListener.getTaskName())) {
					if (jo.getInteger("code") == 200) {
						// The email and shareId are passed on so the next screen can finish
						// registration.
						Intent intent = new Intent(this, EmailRegisterActivity3.class);
						intent.putExtra("email", email);
						intent.putExtra("shareId", shareId);
						startActivity(intent);
						finish();
					} else {
						Toast.makeText(this, jo.getString("message"), Toast.LENGTH_SHORT).show();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private void startTimer() {
		// A new task and Timer are created on each call. The first tick comes after 1 second, then
		// one tick every second.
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

		// The button is disabled and greyed out until the countdown reaches zero.
		title_right_but.setEnabled(false);
		title_right_but.setTextColor(getResources().getColor(R.color.hint_txt_color));

	}
}
