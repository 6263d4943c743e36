/*
 * Runs the second step of password recovery. It takes the user id passed in as "userid", checks a
 * new password against its confirmation and submits both to the server. On success it shows a
 * message and closes, and on failure it shows the server's message.
 */
package com.synevik.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.synevik.R;
import com.synevik.http.HttpRequest;
import com.synevik.http.HttpRequestParamManager;

/**
 * 
 * @Description 找回密码第二步
 */
public class ForgetPwdActivity2 extends BaseActivity implements
		View.OnClickListener {
	private EditText newPwdEd, confirmPwdEd;
	private Button confirmBtn;
	/**
	 * Read once in onCreate and sent unchanged with the reset request. It is null if the extra was
	 * not supplied.
	 */
	private String userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_pwd_layout2);
		userId = getIntent().getStringExtra("userid");
		initTitileView();
		initView();
	}

	@Override
	public void initTitileView() {
		super.initTitileView();
		title_content_tv.setText("找回密码");
	}

	@Override
	public void initView() {
		super.initView();
		newPwdEd = findViewById(R.id.forget_pwd_new);
		confirmPwdEd = findViewById(R.id.forget_pwd_confirm);
		confirmBtn = findViewById(R.id.forget_pwd_submit);
		confirmBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_left_img:
			this.finish();
			break;
		case R.id.forget_pwd_submit:
			// Checks run in order and stop at the first failure. For example, "abc12" stops at the
			// six-character minimum before the space and confirmation checks run.
			if (TextUtils.isEmpty(newPwdEd.getText().toString())) {
				Toast.makeText(ForgetPwdActivity2.this, "新密码不能为空",
						Toast.LENGTH_SHORT).show();
			} else if (newPwdEd.getText().length() < 6) {
				Toast.makeText(ForgetPwdActivity2.this, "密码最少6位数",
						Toast.LENGTH_SHORT).show();
			} else if (newPwdEd.getText().toString().contains(" ")||newPwdEd.getText().toString().contains(" ")) {
				Toast.makeText(ForgetPwdActivity2.this, "密码不能包含空格",
						Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(confirmPwdEd.getText().toString())) {
				Toast.makeText(ForgetPwdActivity2.this, "确认密码不能为空",
						Toast.LENGTH_SHORT).show();
			} else if (!newPwdEd.getText().toString()
					.equals(confirmPwdEd.getText().toString())) {
				Toast.makeText(ForgetPwdActivity2.this, "两次密码输入不一致",
						Toast.LENGTH_SHORT).show();
			} else {
				sendForget();
			}
			break;
		case R.id.title_right_but:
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
	 * Only reached after onClick has confirmed that both fields are equal, so pwd and confirmpwd
	 * carry the same text.
	 */
	private void sendForget() {
		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		requestParam.add("userId", userId);
		requestParam.add("pwd", confirmPwdEd.getText().toString());
		requestParam.add("confirmpwd", newPwdEd.getText().toString());
		taskListener.setTaskName("sendForget");

		HttpRequest hr = new HttpRequest(
				"http://api.shop.example/api.php//User/confirmNewPwd",
				requestParam, taskListener);
		hr.sendGetRequest(this);
	}

	@Override
	protected void handleJson01(String json) {
		super.handleJson01(json);
		if (!TextUtils.isEmpty(json)) {
			try {
				JSONObject jo = JSONObject.parseObject(json);
				// Acts only on the reply to sendForget, the single task this screen issues.
				if ("sendForget".equals(taskListener.getTaskName())) {
					if (jo.getInteger("code") == 200) {
						Toast.makeText(ForgetPwdActivity2.this, "密码设置成功，请重新登录",
								Toast.LENGTH_SHORT).show();
						// Closing returns the user to whatever screen opened step one, since step
						// one has already finished itself.
						finish();
					} else {
						Toast.makeText(ForgetPwdActivity2.this,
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
