/*
 * Lets the user withdraw balance to a bank card. It fills a bank spinner from the server, checks
 * the typed amount against the balance passed in by the launching Intent and a 50000 daily cap,
 * then runs three chained GET requests. Submitting sends an SMS code; a 200 reply opens a dialog
 * to enter it; confirming sends it for checking; a 200 reply to that sends the withdrawal, and a
 * 200 reply to the withdrawal closes the screen. All replies arrive in handleJson01 and are told
 * apart by the task name set on the shared taskListener just before each request.
 */
package com.synevik.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.synevik.R;
import com.synevik.bean.SpinnerItem;
import com.synevik.config.Common;
import com.synevik.config.ProjectApplication;
import com.synevik.http.HttpRequest;
import com.synevik.http.HttpRequestParamManager;
import com.synevik.util.MD5Util;

import java.util.ArrayList;
import java.util.List;

public class MoneyToCardActivity extends BaseActivity implements View.OnClickListener {

	private EditText nameED,cardNoED,cardAddrED,moneyED;
	private Button subBtn;
	private Spinner bankSpinner;
	private TextView allMoneyBtn,allMoneyTxt;
	/**
	 * balance is the string extra from the Intent and is parsed as a number wherever it is
	 * compared; bank holds the value of the selected spinner item, so "-1" means the placeholder
	 * is chosen.
	 */
	private String balance,bank;
	private ArrayAdapter<SpinnerItem> spinnerAdapter;
	private List<SpinnerItem> spinnerItems = new ArrayList<SpinnerItem>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.money_to_card);
		
		balance = getIntent().getStringExtra("balance");
		initTitileView();
		initView();
		
		// Index 0 always holds this placeholder with value "-1", and banks from getBankInfo are
		// appended after it; the submit check rejects "-1", so a real bank must be picked.
		SpinnerItem item = new SpinnerItem();
		item.setKey("请选择开户银行");
		item.setValue("-1");
		spinnerItems.add(item);
		
		spinnerAdapter = new ArrayAdapter<SpinnerItem>(this,R.layout.spinnerlayout,spinnerItems);
		spinnerAdapter.setDropDownViewResource(R.layout.spinnerlayout_drop);
		bankSpinner.setAdapter(spinnerAdapter);
		bankSpinner.setSelection(0);
		
		bankSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// arg2 is the selected position, which indexes spinnerItems directly because the
				// adapter is built over that same list.
				bank = spinnerItems.get(arg2).getValue();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
	}

	@Override
	public void initTitileView() {
		super.initTitileView();
		title_content_tv.setText("提现到银行卡");
		title_right_img.setImageResource(R.drawable.money_to_card_icon);
		title_right_img.setVisibility(View.VISIBLE);
	}

	@Override
	public void initView() {
		super.initView();
		
		nameED = findViewById(R.id.money_to_card_name);
		cardNoED = findViewById(R.id.money_to_card_no);
		cardAddrED = findViewById(R.id.money_to_card_addr);
		moneyED = findViewById(R.id.money_to_card_count);
		allMoneyBtn = findViewById(R.id.money_to_card_all_btn);
		allMoneyTxt = findViewById(R.id.money_to_card_all_money);
		bankSpinner = findViewById(R.id.money_to_card_spinner);
		
		allMoneyTxt.setText("当前可用提现额：" + "\u00A5" + balance);
		
		subBtn = findViewById(R.id.pv_to_p_submit);
		
		moneyED.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				try {
					// Runs on every edit, including moneyED.setText from the all-balance button.
					// With balance "120.5", input "200" shows the over-balance warning. With
					// balance "80000", input "60000" passes the first check and shows the
					// daily-cap warning. With balance "500", input "300" restores the normal
					// label. An empty or non-numeric field throws NumberFormatException, which is
					// caught, leaving the label unchanged.
					if(Float.parseFloat(balance)<Float.parseFloat(arg0.toString())){
						allMoneyTxt.setText("提现金额已超过余额");
						allMoneyTxt.setTextColor(getResources().getColor(R.color.txt_color_red));
					}else {
						if(Float.parseFloat(arg0.toString()) > 50000){
							allMoneyTxt.setText("提现金额已超过当日现额");
							allMoneyTxt.setTextColor(getResources().getColor(R.color.txt_color_red));
						}else{
							allMoneyTxt.setText("当前可用提现额：" + "\u00A5" + balance);
							allMoneyTxt.setTextColor(getResources().getColor(R.color.txt_color));	
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		subBtn.setOnClickListener(this);
		allMoneyBtn.setOnClickListener(this);
		getBankInfo();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_left_img:
			finish();
			break;
		case R.id.money_to_card_all_btn:
			// setText fires the TextWatcher above, which already checks both limits; the check
			// below repeats the daily-cap message.
			moneyED.setText(balance);
			if(Float.parseFloat(balance) > 50000){
				allMoneyTxt.setText("提现金额已超过当日现额");
				allMoneyTxt.setTextColor(getResources().getColor(R.color.txt_color_red));
			}
			break;
		case R.id.pv_to_p_submit:
			// Fields are checked in screen order, and only the first missing one is reported.
			if(TextUtils.isEmpty(nameED.getText().toString())){
				Toast.makeText(this, "请输入姓名", Toast.LENGTH_SHORT).show();
			}else if(TextUtils.isEmpty(bank) || "-1".equals(bank)){
				Toast.makeText(this, "请选择开户银行", Toast.LENGTH_SHORT).show();
			}else if(TextUtils.isEmpty(cardNoED.getText().toString())){
				Toast.makeText(this, "请输入银行卡号", Toast.LENGTH_SHORT).show();
			}else if(TextUtils.isEmpty(cardAddrED.getText().toString())){
				Toast.makeText(this, "请输入开户银行地址", Toast.LENGTH_SHORT).show();
			}else if(TextUtils.isEmpty(moneyED.getText().toString())){
				Toast.makeText(this, "请输入提现金额", Toast.LENGTH_SHORT).show();
			}else{
				try {
					// A break in these branches or in the catch leaves the whole switch, so
					// sendValCode is reached only when every numeric check passes. For example,
					// "0.001" is rejected as below the minimum and "abc" lands in the catch. With
					// balance "100", an input of "150" is rejected and the field is reset to
					// "100".
					if(Double.parseDouble(moneyED.getText().toString()) < 0.01){
						Toast.makeText(this, "提现金额最低0.01元", Toast.LENGTH_SHORT).show();
						break;
					}else if(Float.parseFloat(balance)<Float.parseFloat(moneyED.getText().toString())){
						Toast.makeText(this, "余额不足", Toast.LENGTH_SHORT).show();
						moneyED.setText(balance);
						break;
					}else if(Float.parseFloat(moneyED.getText().toString()) > 50000 ){
						Toast.makeText(MoneyToCardActivity.this, "提现金额已超过当日现额", Toast.LENGTH_SHORT).show();
						allMoneyTxt.setText("提现金额已超过当日现额");
						allMoneyTxt.setTextColor(getResources().getColor(R.color.txt_color_red));
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(this, "请输入正确的提现金额", Toast.LENGTH_SHORT).show();
					break;
				}
				// Only the SMS code request is sent here; the withdrawal waits until the code has
				// been verified.
				sendValCode();
			}
			break;
		case R.id.title_right_img:
			Intent intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("address", "http://api.shop.example/api.php//User/toBankCard");
			intent.putExtra("title", "提现说明");
			startActivity(intent);
			break;
		}
	}
	
	private void getBankInfo(){
		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		// Sends no parameters, so the bank list does not depend on the user.
		taskListener.setTaskName("getBankInfo");
		HttpRequest request = new HttpRequest("http://api.shop.example/api.php//User/getbank", requestParam, taskListener);
		request.sendGetRequest(MoneyToCardActivity.this);
	}
	
	private void sendValCode(){
		showLoadngDialog();
		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		requestParam.add("phonenum",ProjectApplication.save.tel);
		// tokenApp is the MD5 of the phone number's MD5 joined with ProjectApplication.secretKey,
		// so it changes whenever the phone number does.
		String token = MD5Util.encrypt(ProjectApplication.save.tel);
		requestParam.add("tokenApp", MD5Util.encrypt(token+ProjectApplication.secretKey));
		taskListener.setTaskName("sendValCode");
		HttpRequest request = new HttpRequest("http://api.shop.example/api.php//User/sendphonoverify", requestParam, taskListener);
		request.sendGetRequest(MoneyToCardActivity.this);
	}
	
	private void checkValCode(String code){
		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		requestParam.add("phone",ProjectApplication.save.tel);
		requestParam.add("verifynum", code);
		taskListener.setTaskName("checkValCode");
		HttpRequest request = new HttpRequest("http://api.shop.example/api.php//User/extractverify", requestParam, taskListener);
		request.sendGetRequest(MoneyToCardActivity.this);
	}
	
	
	/**
	 * Reached only from a 200 reply to checkValCode. The amount is sent as the raw field text,
	 * already checked at submit time, and bankName carries the selected item's value rather than
	 * its displayed name.
	 */
	private void moneyTocard(){
		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		requestParam.add("moneynum", moneyED.getText().toString());
		requestParam.add("userid", ProjectApplication.save.userId);
		requestParam.add("bankName", bank);
		requestParam.add("bankAccount", cardNoED.getText().toString());
		requestParam.add("bankUserName", nameED.getText().toString());
		requestParam.add("bankAddress", cardAddrED.getText().toString());
		taskListener.setTaskName("moneyTocard");
		HttpRequest request = new HttpRequest("http://api.shop.example/api.php//User/moneyextract", requestParam, taskListener);
		request.sendGetRequest(MoneyToCardActivity.this);
	}

	@Override
	protected void handleJson01(String json) {
		super.handleJson01(json);
		
		// Runs for every reply and closes the loading dialog that sendValCode opens.
		dismissLoadingDialog();
		try {
			if(Common.IsDebug){
				Log.d("pvtg", json);
			}
			JSONObject jo = JSONObject.parseObject(json);
			if("sendValCode".equals(taskListener.getTaskName())){
				if(jo.getInteger("code") == 200){
					CheckPhoneCode();
				}else{
					Toast.makeText(MoneyToCardActivity.this, jo.getString("message"), Toast.LENGTH_SHORT).show();
				}
			}else if("checkValCode".equals(taskListener.getTaskName())){
				if(jo.getInteger("code") == 200){
					moneyTocard();
				}else{
					Toast.makeText(MoneyToCardActivity.this, jo.getString("message"), Toast.LENGTH_SHORT).show();
				}
			}else if("getBankInfo".equals(taskListener.getTaskName())){
				if(jo.getInteger("code") == 200){
					// Items are appended after the placeholder. The adapter is then rebuilt over
					// the same list and the selection reset to index 0, so the placeholder stays
					// chosen until the user picks a bank.
					for(int i=0;i<jo.getJSONArray("data").size();i++){
						JSONObject jObject = jo.getJSONArray("data").getJSONObject(i);
						SpinnerItem item = new SpinnerItem();
						item.setKey(jObject.getString("bankName"));
						item.setValue(jObject.getString("bankId"));
						spinnerItems.add(item);
					}
					spinnerAdapter = new ArrayAdapter<SpinnerItem>(this,R.layout.spinnerlayout,spinnerItems);
					spinnerAdapter.setDropDownViewResource(R.layout.spinnerlayout_drop);
					bankSpinner.setAdapter(spinnerAdapter);
					bankSpinner.setSelection(0);
				}
			}else if("moneyTocard".equals(taskListener.getTaskName())){
				if(jo.getInteger("code") == 200){
					Toast.makeText(this, "提现申请已提交", Toast.LENGTH_SHORT).show();
					finish();
				}else{
					Toast.makeText(MoneyToCardActivity.this, jo.getString("message"), Toast.LENGTH_SHORT).show();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds the code-entry dialog; its confirm button calls checkValCode, so it is opened only
	 * after the server accepts sendValCode.
	 */
	private void CheckPhoneCode(){
		View v = LayoutInflater.from(this).inflate(R.layout.my_pwd_dialog, null);
		final AlertDialog dialog  = new AlertDialog.Builder(this).create();
		dialog.show();
//		解决dialog不能弹出键盘
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM); 
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);         
		
//		解决长度无法占满全屏
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();       
        
        DisplayMetrics d = getResources().getDisplayMetrics(); // 获取屏幕尺寸      
        // For example, a screen 1080 pixels wide gives a dialog 810 pixels wide.
        lp.width = (int) (d.widthPixels * 0.75); // 宽度为屏幕75%     
        dialog.getWindow().setAttributes(lp); 
        
		// The layout is attached only after show and after the size attributes are applied.
		dialog.getWindow().setContentView(v);
		
		TextView tvConfirm = v.findViewById(R.id.my_dialog_cancel_confirm);
		TextView tvCancel = v.findViewById(R.id.my_dialog_cancel_cancel);
		final EditText codeEdit = v.findViewById(R.id.pwd_input_ed);
		
		tvConfirm.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(TextUtils.isEmpty(codeEdit.getText().toString())){
					Toast.makeText(MoneyToCardActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
				}else{
					// The dialog closes as soon as the code is sent. A rejected code only shows
					// the server's message, so the user must submit again to get a new code and
					// dialog.
					checkValCode(codeEdit.getText().toString());
					dialog.dismiss();
				}
			}
		});
		
		tvCancel.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
	}
	
}
