/*
 * Screen for withdrawing P points. On creation it fetches a notice text into p_to_money_notice.
 * The submit button checks that the input parses as a positive number before sending the
 * withdrawal request. Both requests share taskListener, and handleJson01 routes each reply by the
 * task name set last. A successful withdrawal closes the screen. Otherwise the server's message is
 * shown.
 */
package com.synevik.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.synevik.R;
import com.synevik.config.ProjectApplication;
import com.synevik.http.HttpRequest;
import com.synevik.http.HttpRequestParamManager;

/**
 * 
 * @TODO:(P点提现)
 *
 */
public class PtoMoneyActivity extends BaseActivity implements View.OnClickListener {

	private EditText inputNo;
	private Button subBtn;
	private TextView p_to_money_notice;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p_to_money);
		initTitileView();
		initView();
	}
	
	
	@Override
	public void initTitileView() {
		super.initTitileView();
		title_content_tv.setText("申请提现");
	}
	
	
	@Override
	public void initView() {
		super.initView();
		inputNo = findViewById(R.id.p_to_money_ed);
		subBtn = findViewById(R.id.p_to_money_submit);
		p_to_money_notice=findViewById(R.id.p_to_money_notice);
		subBtn.setOnClickListener(this);
		// The notice request is sent from initView, so it is already pending when the screen first
		// appears.
		getPNotice();
	}


	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_left_img:
			finish();
			break;
			
		case R.id.p_to_money_submit:
			// Empty input is rejected before parsing, so the parse below only sees non-empty text.
			if(TextUtils.isEmpty(inputNo.getText().toString())){
				Toast.makeText(this, "请输入提现的P点", Toast.LENGTH_SHORT).show();
			}else {
				try {
					// Worked cases: "0" or "0.0" hits the zero branch, "-5" hits the negative
					// branch, and "abc" throws into the catch below. Only a positive value reaches
					// pointToMoney.
					float input = Float.parseFloat(inputNo.getText().toString());
					if(input == 0){
						Toast.makeText(this, "提现的P点不能为0", Toast.LENGTH_SHORT).show();
					}else if(input < 0){
						Toast.makeText(this, "提现的P点不能小于0", Toast.LENGTH_SHORT).show();
					}else{
						pointToMoney();
					}
				} catch (Exception e) {
					Toast.makeText(this, "输入有误，请重新输入", Toast.LENGTH_SHORT).show();
				}
				
			}
			break;

		default:
			break;
		}
	}
	
	private void getPNotice() {
		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		taskListener.setTaskName("getPNotice");
		HttpRequest request = new HttpRequest("http://api.example/api.php//User/getMoneyNot",
				requestParam, taskListener);
		request.sendGetRequest(this);
	}
	
	private void pointToMoney(){
		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		requestParam.add("userid",ProjectApplication.save.userId);
		// The raw text is sent rather than the parsed float, so an input like "1e2" passes the
		// check and is sent exactly as typed.
		requestParam.add("P_num",inputNo.getText().toString());
		// Overwrites the shared task name, so the next reply is handled as the withdrawal result.
		taskListener.setTaskName("pointToMoney");
		HttpRequest	request = new HttpRequest("http://api.example/api.php//User/p_extract_operate",
				requestParam, taskListener);
		request.sendGetRequest(this);
	}
	
	
	@Override
	protected void handleJson01(String jsonStr) {
		super.handleJson01(jsonStr);
		try {
			JSONObject jo = JSONObject.parseObject(jsonStr);
			if ("pointToMoney".equals(taskListener.getTaskName())) {
				if(jo.getInteger("code") == 200){
					Toast.makeText(this, "提现申请提交成功", Toast.LENGTH_SHORT).show();
					// Closing on success returns to the balance screen, whose onResume refetches
					// the balance.
					finish();
				}else{
					Toast.makeText(this, jo.getString("message"), Toast.LENGTH_SHORT).show();
				}
			}else if ("getPNotice".equals(taskListener.getTaskName())) {//获取注意事项
				if(jo.getInteger("code") == 200){
					p_to_money_notice.setText(jo.getJSONObject("data").getString("artic"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "提现出错了，请稍候再试", Toast.LENGTH_SHORT).show();
		}
	}
	
}
