/*
 * Lets a user bind a phone number in two steps: request an SMS verification code, then submit the
 * code with the number and the stored user id. Requesting a code saves the typed number in phone,
 * starts a one-second countdown that keeps the get-code button disabled, and sends the SMS request
 * with a tokenApp hash. Submitting first checks that a code was requested and that the field still
 * holds the same number. Both requests go through the shared taskListener; its task name, set just
 * before sending, tells handleJson01 which response it is handling.
 */
package com.synevik.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import com.umeng.socialize.utils.Log;

import java.util.Timer;
import java.util.TimerTask;

public class BindPhoneActivity extends BaseActivity implements View.OnClickListener {
	private Button getcodeBtn, subBtn;
	/**
	 * Number saved when a code was requested; bindPhone sends this value, not the live field, and
	 * submit refuses if the two differ.
	 */
	private String phone;
	private EditText phoneEd, codeEd;
	/**
	 * Seconds left before another code can be requested; decremented per tick and reset to 60 when
	 * the countdown ends.
	 */
	private int recLen = 60; // 计时器盘存变量
	private Timer timer;
	private TimerTask timertask;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind_phone_activity);
		initTitileView();
		initView();
	}
	
	@Override
	public void initTitileView() {
		super.initTitileView();
		title_content_tv.setText("绑定手机");
	}

	@Override
	public void initView() {
		super.initView();
		phoneEd = findViewById(R.id.bind_phone_txt);
		codeEd=findViewById(R.id.bind_phone_pwd_et);
		getcodeBtn = findViewById(R.id.bind_phone_getcode_btn);
		subBtn=findViewById(R.id.bind_phone_val);
		getcodeBtn.setOnClickListener(this);
		subBtn.setOnClickListener(this);
	}
	

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_left_img:
			finish();
			break;
		case R.id.bind_phone_getcode_btn:
			if (TextUtils.isEmpty(phoneEd.getText().toString())) {
				Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
				return;
			}
			getCode();
			getcodeBtn.setEnabled(false);
			getcodeBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_getcode_bg_enable));
			break;
		case R.id.bind_phone_val:
		    // Null or empty until getCode has run at least once.
		    if(TextUtils.isEmpty(phone)){
		    	Toast.makeText(this, "请获取验证码", Toast.LENGTH_SHORT).show();
		    	return;
		    }
		    if(!phone.equals(phoneEd.getText().toString())){
		    	Toast.makeText(this, "更换手机号后请重新获取验证码", Toast.LENGTH_SHORT).show();
		    	return;
		    }
			if (TextUtils.isEmpty(codeEd.getText().toString())) {
				Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
				return;
			}
			bindPhone();
			break;
		default:
			break;
		}
	}

	
	private void getCode() {
		phone = phoneEd.getText().toString();
		// The countdown starts before the SMS request is sent, so the button stays disabled even
		// if the send fails.
		startTimer(1);
		sendMsg();
	}
	
	private void bindPhone(){
		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		requestParam.add("phonenum", phone);
		requestParam.add("verifynum", codeEd.getText().toString());
		requestParam.add("userid", ProjectApplication.save.userId);
		// Must be set before the request is sent so handleJson01 treats the response as a bind
		// result.
		taskListener.setTaskName("bindPhone");
		new HttpRequest("https://api2.shop.example/api.php//User/bandphone", requestParam, taskListener).sendGetRequest(this);
	}
	
	private void sendMsg(){
		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		requestParam.add("phonenum", phone);
		// tokenApp is the MD5 of the number's MD5 joined with ProjectApplication.secretKey, so the
		// server can check the same value for this phone.
		String token=MD5Util.encrypt(phone);
		requestParam.add("tokenApp", MD5Util.encrypt(token+ProjectApplication.secretKey));
		taskListener.setTaskName("sendMsg");
		new HttpRequest("https://api2.shop.example/api.php//User/ajaxsendphonoverify", requestParam, taskListener).sendGetRequest(this);
	}
	
	// 开始计时任务
	private void startTimer(int value) {

		// 实例化计时任务
		timertask = new TimerTask() {
			@Override
			public void run() {
				// 利用message告诉handler执行的操作
				Message message = new Message();
				message.what = 1;
				// run() executes on the Timer's background thread, so it posts a message and
				// leaves the view changes to timerHandler on the main thread.
				timerHandler.sendMessage(message);
			}
		};

		timer = new Timer();
		// First tick after one second, then one tick per second until cancelled.
		timer.schedule(timertask, 1000, 1000);
		getcodeBtn.setEnabled(false);
		getcodeBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_getcode_bg_enable));

	}

	Handler timerHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// With recLen at 60, the first tick shows (59) and the sixtieth shows (0). The
				// next tick cancels the timer, resets recLen to 60 and re-enables the button.
				if (recLen > 0) {
					// 对控件每秒进行的操作
					recLen--;
					getcodeBtn.setEnabled(false);
					getcodeBtn.setText("(" + recLen + ")重新获取");

				} else {
					// 当计时够60秒之后，取消计时任务和计时器
					if (null != timer && null != timertask) {
						timertask.cancel();
						// A cancelled Timer cannot be reused, so each new code request builds a
						// fresh Timer and TimerTask in startTimer.
						timer.cancel();
						recLen = 60; // 重置计时器的值为60
					}
					getcodeBtn.setText("获取验证码");
					getcodeBtn.setEnabled(true);
					getcodeBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_getcode_bg));

				}

				break;

			default:
				break;
			}

			super.handleMessage(msg);
		}

	};

	@Override
	protected void handleJson01(String result) {
		super.handleJson01(result);
		// An empty response is ignored entirely, with no toast for either request.
		if(!TextUtils.isEmpty(result)){
			if (Common.IsDebug)
				Log.d("playking", result);
			try {
				JSONObject jo = JSONObject.parseObject(result);
				if ("sendMsg".equals(taskListener.getTaskName())) {
					// If the code field is missing, unboxing throws, and the catch swallows it
					// without any message.
					if (jo.getInteger("code") == 200) {
						Toast.makeText(this, "发送短信成功，请注意查收", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(this, jo.getString("message"), Toast.LENGTH_SHORT).show();
					}
				}else if ("bindPhone".equals(taskListener.getTaskName())) {
					if (jo.getInteger("code") == 200) {
						Toast.makeText(this, "绑定成功", Toast.LENGTH_SHORT).show();
						// Only a confirmed bind updates the saved profile, and saveUser persists
						// it before the screen closes.
						ProjectApplication.save.tel=phone;
						ProjectApplication.save.saveUser(this);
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
	
}
