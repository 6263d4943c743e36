/*
 * Lets a user bind an email address in two steps: request a verification code for it, then submit
 * that code with the address and the stored user id. Clicking the get-code button saves the typed
 * address in email, starts a one-second countdown that keeps the button disabled, and sends the
 * send request. The submit button sends the verify request only if the field still holds that
 * saved address. Both requests share taskListener: its task name is set just before each send and
 * read back in handleJson01 to tell which response arrived.
 */
package com.synevik.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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

import java.util.Timer;
import java.util.TimerTask;

public class BindEmailActivity extends BaseActivity implements View.OnClickListener {

	private Button getcodeBtn, subBtn;
	/**
	 * Address saved when a code was requested; submit compares the field against it and refuses if
	 * the user edited it afterwards.
	 */
	private String email;
	private EditText emailEd, codeEd;
	/**
	 * Seconds left in the resend countdown; decremented once per tick and reset to 60 when the
	 * countdown ends.
	 */
	private int recLen = 60; // 计时器盘存变量
	private Timer timer;
	private TimerTask timertask;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind_email_activity);

		initTitileView();
		initView();
	}

	@Override
	public void initTitileView() {
		super.initTitileView();
		title_content_tv.setText("绑定邮箱");
	}

	@Override
	public void initView() {
		super.initView();
		emailEd = findViewById(R.id.bind_email_txt);
		codeEd=findViewById(R.id.bind_email_pwd_et);
		getcodeBtn = findViewById(R.id.bind_email_getcode_btn);
		subBtn=findViewById(R.id.bind_email_val);
		getcodeBtn.setOnClickListener(this);
		subBtn.setOnClickListener(this);
	}

	@Override
	protected void handleJson01(String result) {
		super.handleJson01(result);
		try {
			if (Common.IsDebug)
				Log.d("playking", result);
			JSONObject jo = JSONObject.parseObject(result);
			// The task name belongs to the request sent last, so each response is matched to
			// whichever send set it most recently.
			if ("bindEmail".equals(taskListener.getTaskName())) {
				// If the code field is missing, unboxing throws, and the catch below swallows it
				// without showing a toast.
				if (jo.getInteger("code") == 200) {
					Toast.makeText(this, "发送邮件成功，请注意查收", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this, jo.getString("message"), Toast.LENGTH_SHORT).show();
				}
			}else if ("bindNewEamil".equals(taskListener.getTaskName())) {
				if (jo.getInteger("code") == 200) {
					// Only a confirmed verify updates the saved profile, and saveUser persists it
					// before the screen closes.
					ProjectApplication.save.email=email;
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

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_left_img:
			finish();
			break;
		case R.id.bind_email_getcode_btn:
			if (TextUtils.isEmpty(emailEd.getText().toString())) {
				Toast.makeText(this, "请输入邮箱", Toast.LENGTH_SHORT).show();
				return;
			}
			getCode();
			getcodeBtn.setEnabled(false);
			getcodeBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_getcode_bg_enable));
			break;
		case R.id.bind_email_val:
		    // Null or empty until getCode has run at least once.
		    if(TextUtils.isEmpty(email)){
		    	Toast.makeText(this, "请获取验证码", Toast.LENGTH_SHORT).show();
		    	return;
		    }
		    if(!email.equals(emailEd.getText().toString())){
		    	Toast.makeText(this, "更换邮箱后请重新获取验证码", Toast.LENGTH_SHORT).show();
		    	return;
		    }
			if (TextUtils.isEmpty(codeEd.getText().toString())) {
				Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
				return;
			}
			HttpRequestParamManager requestParam = new HttpRequestParamManager();
			requestParam.add("verifynum", codeEd.getText().toString());
			requestParam.add("userid", ProjectApplication.save.userId);
			requestParam.add("email", email);
			taskListener.setTaskName("bindNewEamil");
			new HttpRequest("https://api2.shop.example/api.php//User/emailverify", requestParam, taskListener).sendGetRequest(this);
			break;
		default:
			break;
		}
	}
	private void getCode() {
		email = emailEd.getText().toString();
		// The countdown starts before the request goes out, so the button stays locked even if
		// sending fails.
		startTimer(1);
		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		requestParam.add("preEmail", email);
		requestParam.add("userId", ProjectApplication.save.userId);
		taskListener.setTaskName("bindEmail");
		new HttpRequest("https://api2.shop.example/api.php//User/sendemailverify", requestParam, taskListener).sendGetRequest(this);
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
					// run() executes on the Timer's own thread, so it only posts a message and
					// leaves the view changes to timerHandler.
					timerHandler.sendMessage(message);
				}
			};

			timer = new Timer();
			// First tick after one second, then one tick per second until cancelled.
			timer.schedule(timertask, 1000, 1000);
			getcodeBtn.setEnabled(false);
			getcodeBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_getcode_bg_enable));

		}

		/**
		 * Created together with the activity on the main thread, so its messages are handled there
		 * and it may touch views.
		 */
		Handler timerHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					// With recLen at 60, the first tick shows (59) after one second and the
					// sixtieth shows (0). The next tick, about 61 seconds in, cancels the timer,
					// resets recLen and re-enables the button.
					if (recLen > 0) {
						// 对控件每秒进行的操作
						recLen--;
						getcodeBtn.setEnabled(false);
						getcodeBtn.setText("(" + recLen + ")重新获取");

					} else {
						// 当计时够60秒之后，取消计时任务和计时器
						if (null != timer && null != timertask) {
							timertask.cancel();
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

}
