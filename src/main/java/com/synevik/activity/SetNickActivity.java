/*
 * Edits the user's nickname, prefilled from the "nick" extra, and sends it with the saved user ID
 * to the server in a GET request. The submit button is enabled and styled as active only while the
 * text has at least two characters, and onClick checks the length again before calling changeNick.
 * On a 200 reply, handleJson01 stores the new name in ProjectApplication.save, persists it and
 * closes the screen. Any other code, or a parse error, only shows a toast.
 */
package com.synevik.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.synevik.R;
import com.synevik.config.ProjectApplication;
import com.synevik.http.HttpRequest;
import com.synevik.http.HttpRequestParamManager;

/**
 * 设置昵称页面
 */
public class SetNickActivity extends BaseActivity implements View.OnClickListener {

	private EditText nameText;
	private Button submitBtn;
	/**
	 * Holds the prefilled nickname at first, then the submitted text. handleJson01 saves this
	 * field, so it must be set before changeNick sends the request.
	 */
	private String nick;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_nick_activity);
		nick = getIntent().getStringExtra("nick");
		initTitileView();
		initView();
	}
	
	@Override
	public void initTitileView() {
		super.initTitileView();
		title_content_tv.setText("修改昵称");
	}
	
	@Override
	public void initView() {
		super.initView();
		
		nameText = findViewById(R.id.set_nick_edit);
		submitBtn = findViewById(R.id.set_nick_but);
		
		// The watcher is added only after setText, so the prefilled text never reaches it; the
		// starting button state is set here instead.
		if(!TextUtils.isEmpty(nick)){
			nameText.setText(nick);
			nameText.setSelection(nick.length());
			submitBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_login_bg));
			submitBtn.setEnabled(true);
		}else{
			submitBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_login_bg_enable));
			submitBtn.setEnabled(false);
		}
		nameText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				// Two characters, for example "ab", enable the button; deleting back to one
				// disables it again.
				if(arg0.length() >= 2){
					submitBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_login_bg));
					submitBtn.setEnabled(true);
				}else{
					submitBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_login_bg_enable));
					submitBtn.setEnabled(false);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				
			}
		});
		submitBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_left_img:
			finish();
			break;
		case R.id.set_nick_but:
			// Checked again on click because the button state from the prefill branch depends only
			// on the text being non-empty, not on its length.
			if(TextUtils.isEmpty(nameText.getText().toString())){
				Toast.makeText(SetNickActivity.this, "昵称不能为空", Toast.LENGTH_SHORT).show();
			}else if(nameText.getText().length() < 2){
				Toast.makeText(SetNickActivity.this, "昵称最少两个字", Toast.LENGTH_SHORT).show();
			}else{
				nick = nameText.getText().toString();
				changeNick();
			}
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * 修改昵称操作
	 */
	private void changeNick() {
		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		
		requestParam.add("nickName", nick);
		// The user ID comes from the saved login in ProjectApplication.save.
		requestParam.add("userId", ProjectApplication.save.userId);
		taskListener.setTaskName("changeNick");
		HttpRequest httpRequest = new HttpRequest(
				"http://api.shop.example/api.php//User/chengeNickName", requestParam,
				taskListener);
		httpRequest.sendGetRequest(SetNickActivity.this);
	}

	@Override
	protected void handleJson01(String json) {
		super.handleJson01(json);

		if (!TextUtils.isEmpty(json)) {
			try {
				JSONObject jo = JSONObject.parseObject(json);
				if ("changeNick".equals(taskListener.getTaskName())) {
					// The local nickname is updated and saved only after the server accepts it, so
					// a failure leaves the stored profile unchanged.
					if (jo.getInteger("code") == 200) {
						Toast.makeText(SetNickActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
						ProjectApplication.save.nickName = nick;
						ProjectApplication.save.saveUser(this);
						finish();
					}else{
						Toast.makeText(SetNickActivity.this, "修改失败，请稍后再试", Toast.LENGTH_SHORT).show();
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(SetNickActivity.this, "出错了，请稍后再试", Toast.LENGTH_SHORT).show();
			}

		}
	}

}
