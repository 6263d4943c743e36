/*
 * Lets the user enter a count and unit price for selling PV, shows the total, and submits the sale
 * order to the server. On creation it fetches the PV balance, and that response starts a fetch of
 * today's price, from which a band of 95% to 110% is kept in lowPrice and topPrice. Text watchers
 * keep buyCount, buyPrice and the total in step with the two input fields. Every request shares
 * one taskListener whose task name is set just before sending, and handleJson01 picks its branch
 * by that name. Pressing submit fetches the price again, then validates and sends the order.
 */
package com.synevik.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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

import java.text.DecimalFormat;

public class PVtoPActivity extends BaseActivity implements View.OnClickListener{

	private EditText buyCountED,buyPriceED;
	private TextView ppointNumTxt,totalMoneyTxt,noticeTxt;
	private Button subBtn;
	
	/**
	 * buyCount and buyPrice hold the last pair parsed by the text watchers. topPrice and lowPrice
	 * stay 0 until a price response arrives, so any positive price is out of range before then.
	 */
	private float buyCount=0,buyPrice=0,topPrice,lowPrice;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pv_to_p_layout);
		
		initTitileView();
		initView();
		
		// Only the balance is requested here; its response handler starts the price request, so
		// these first two calls run one after the other.
		getPV();
	}
	
	/**
	 * 获取今日PV价格
	 */
	private void getToadyPv(){
		HttpRequestParamManager requestParam=new HttpRequestParamManager();
		
		// The name must be set before sending, because handleJson01 reads it to decide how to
		// handle the reply.
		taskListener.setTaskName("getToadyPv");
		
		HttpRequest request=new HttpRequest("http://api2.shop.example/api.php//Index/nowPvPrice", requestParam, taskListener);
		request.sendGetRequest(PVtoPActivity.this);
	}
	
	/**
	 * 获取今日PV价格,成功后校验并提交卖出
	 */
	private void getToadyPv2(){
		HttpRequestParamManager requestParam=new HttpRequestParamManager();
		
		// Same request as getToadyPv. Only the task name differs, and that name makes handleJson01
		// go on to checkData after refreshing the bounds.
		taskListener.setTaskName("getToadyPv2");
		
		HttpRequest request=new HttpRequest("http://api2.shop.example/api.php//Index/nowPvPrice", requestParam, taskListener);
		request.sendGetRequest(PVtoPActivity.this);
	}
	
	
	/**
	 * 获取PV
	 */
	private void getPV(){
		HttpRequestParamManager requestParam=new HttpRequestParamManager();
		requestParam.add("userid", ProjectApplication.save.userId);
		
		taskListener.setTaskName("getPVCount");
		
		HttpRequest request=new HttpRequest("http://api2.shop.example/api.php//User/getnowpvnum", requestParam, taskListener);
		request.sendGetRequest(PVtoPActivity.this);
	}
	
	@Override
	public void initTitileView() {
		super.initTitileView();
		title_content_tv.setText("卖出PV");
	}
	
	@Override
	public void initView() {
		super.initView();
		
		buyCountED=findViewById(R.id.pv_to_p_buy_num);
		buyPriceED=findViewById(R.id.pv_to_p_price);
		ppointNumTxt= findViewById(R.id.pv_count);
		totalMoneyTxt=findViewById(R.id.pv_to_p_total_money);
		noticeTxt=findViewById(R.id.sale_pv_notice);
		subBtn=findViewById(R.id.pv_to_p_submit);
		
		subBtn.setOnClickListener(this);
		
		buyPriceED.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Runs only when both fields hold text. The count is parsed as an integer, so an
				// entry like 1.5 throws and is caught, and the previous buyCount, buyPrice and
				// total stay unchanged.
				if(!TextUtils.isEmpty(s.toString())&&!TextUtils.isEmpty(buyCountED.getText().toString())){
					try{
						buyPrice=Float.parseFloat(s.toString());
						buyCount=Integer.parseInt(buyCountED.getText().toString());
						setPrice();
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			}
		});
		
		buyCountED.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if(!TextUtils.isEmpty(s.toString())&&!TextUtils.isEmpty(buyPriceED.getText().toString())){
					try{
						buyPrice=Float.parseFloat(buyPriceED.getText().toString());
						// Mirrors the price watcher: the price is read from its field and the
						// count from the edited text.
						buyCount=Integer.parseInt(s.toString());
						setPrice();
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			}
		});
		
		
		buyPriceED.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The price is checked against the current band when the field loses focus; an
				// empty field only shows a toast.
				if(!hasFocus){
					if(!TextUtils.isEmpty(buyPriceED.getText().toString())){
						checkPrice(buyPriceED.getText().toString());
					}else{
						Toast.makeText(PVtoPActivity.this, "PV价格不能为空", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		
		buyCountED.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus){
					if(TextUtils.isEmpty(buyCountED.getText().toString())){
						Toast.makeText(PVtoPActivity.this, "卖出数量不能为空", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}
	
	/**
	 * 判断卖出PV的价格是否在限价范围内 
	 */
	private void checkPrice(String nowPrice){
		try{
			float ept=Float.parseFloat(nowPrice);
			// Example: with today's price 2.0 the band is 1.9 to 2.2, so 2.5 is rejected and the
			// field is cleared. The clear fires the price watcher with empty text, so the total
			// keeps its old value.
			if(ept<lowPrice||ept>topPrice){
				Toast.makeText(PVtoPActivity.this, "超出PV限价,请重新填写", Toast.LENGTH_SHORT).show();
				buyPriceED.setText("");
			}
		}catch(Exception e){
			e.printStackTrace();
			Toast.makeText(PVtoPActivity.this, "请输入正确的价格格式", Toast.LENGTH_SHORT).show();
		}
	}
	
	private void setPrice(){
		// A zero count or price skips the update, so the total keeps its earlier text.
		if(buyCount!=0&&buyPrice!=0){
			float all=buyCount*buyPrice;
			// Example: count 100 at price 2.5 gives 250, shown as 250.0000. A value below 1, such
			// as 0.5, shows as .5000 because the pattern has no integer digit.
			DecimalFormat decimalFormat=new DecimalFormat(".0000");//构造方法的字符格式这里如果小数不足4位,会以0补足.
			totalMoneyTxt.setText(decimalFormat.format(all));
			// The balance is read back from the text set by the getPVCount response. If that text
			// is not a number, the parse throws into the watcher's catch. This only warns; nothing
			// is blocked.
			if(buyCount>Float.parseFloat(ppointNumTxt.getText().toString())){
				Toast.makeText(PVtoPActivity.this, "PV余额不足", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_left_img:
			finish();
			break;
		case R.id.pv_to_p_submit:
			
			// Submitting starts with a fresh price fetch, so checkData compares against the latest
			// bounds. The order itself is sent only from that response.
			getToadyPv2();
			
			break;
		}
	}
	
	@Override
	protected void handleJson01(String json) {
		super.handleJson01(json);
		if(!TextUtils.isEmpty(json)){
			try{
				JSONObject jo=JSONObject.parseObject(json);
				
				if("getToadyPv".equals(taskListener.getTaskName())){
					if(jo.getInteger("code")==200){
						String price=jo.getString("data");
						if(!TextUtils.isEmpty(price)){
							float current=Float.parseFloat(price);
							// Example: today's price 2.0 gives a band from 1.9 to 2.2, shown as
							// 1.9000-2.2000.
							topPrice=(float) (current*1.1);
							lowPrice=(float) (current*0.95);
							DecimalFormat decimalFormat=new DecimalFormat(".0000");//构造方法的字符格式这里如果小数不足4位,会以0补足.
							noticeTxt.setText("1、今日PV价格区间在"+decimalFormat.format(lowPrice)+"-"+decimalFormat.format(topPrice)+"之间");
						}
					}
				}else if("getToadyPv2".equals(taskListener.getTaskName())){
					if(jo.getInteger("code")==200){
						String price=jo.getString("data");
						if(!TextUtils.isEmpty(price)){
							float current=Float.parseFloat(price);
							topPrice=(float) (current*1.1);
							lowPrice=(float) (current*0.95);
							DecimalFormat decimalFormat=new DecimalFormat(".0000");//构造方法的字符格式这里如果小数不足4位,会以0补足.
							noticeTxt.setText("1、今日PV价格区间在"+decimalFormat.format(lowPrice)+"-"+decimalFormat.format(topPrice)+"之间");
							// Validation runs only after the bounds are refreshed. If the code is
							// not 200 or the price is empty, nothing is submitted and no message
							// is shown.
							checkData();
						}
					}
				}else if("getPVCount".equals(taskListener.getTaskName())){
					
					// The price request goes out before the balance code is checked, so the bounds
					// load even when the balance call fails. This branch is already chosen, so
					// renaming the task here does not affect it.
					getToadyPv();
					
					if(jo.getInteger("code")==200){
						String total=jo.getJSONObject("data").getString("pvBalance");
						// A literal "null" string from the server is treated like an empty value
						// and leaves the balance text as it was.
						if(!TextUtils.isEmpty(total)&&!"null".equals(total)){
							ppointNumTxt.setText(total);
						}
					}
				}
				else if("salepv".equals(taskListener.getTaskName())){
					if(jo.getInteger("code")==200){
						Toast.makeText(PVtoPActivity.this, "委托卖出成功", Toast.LENGTH_SHORT).show();
						finish();
					}else{
						// On failure the server's message is shown and the screen stays open for
						// another try.
						Toast.makeText(PVtoPActivity.this, jo.getString("message"), Toast.LENGTH_SHORT).show();
					}
				}
				
				
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * Checks run in order, and the first failure shows its toast and stops: empty price, empty
	 * count, count over 20000, price outside the band, then balance. The band check uses the
	 * buyPrice field set by the watchers, not a fresh parse of the field text.
	 */
	private void checkData(){
		try{
			if(TextUtils.isEmpty(buyPriceED.getText().toString())){
				Toast.makeText(PVtoPActivity.this, "请输入卖出的PV价格", Toast.LENGTH_SHORT).show();
			}else if(TextUtils.isEmpty(buyCountED.getText().toString())){
				Toast.makeText(PVtoPActivity.this, "请输入卖出的PV个数", Toast.LENGTH_SHORT).show();
			}else if(Float.parseFloat(buyCountED.getText().toString())>20000){
				Toast.makeText(PVtoPActivity.this, "卖出PV数不能超过20000", Toast.LENGTH_SHORT).show();
			}else if(buyPrice<lowPrice||buyPrice>topPrice){
				Toast.makeText(PVtoPActivity.this, "超出PV限价,请重新填写", Toast.LENGTH_SHORT).show();
			}else{
				float all=buyCount*buyPrice;
				DecimalFormat decimalFormat=new DecimalFormat(".0000");//构造方法的字符格式这里如果小数不足4位,会以0补足.
				totalMoneyTxt.setText(decimalFormat.format(all));
				// The order is sent only when the count is within the displayed balance. A
				// non-numeric balance text ends in the catch below.
				if(buyCount>Float.parseFloat(ppointNumTxt.getText().toString())){
					Toast.makeText(PVtoPActivity.this, "PV余额不足", Toast.LENGTH_SHORT).show();
				}else{
					submitData();
				}
			}
		}catch(Exception e){
			e.printStackTrace();
			Toast.makeText(PVtoPActivity.this, "请输入正确数据", Toast.LENGTH_SHORT).show();
		}
	}
	
	
	private void submitData(){
		HttpRequestParamManager requestParam=new HttpRequestParamManager();
		
		requestParam.add("userid", ProjectApplication.save.userId);
		// The raw field texts are sent rather than the parsed buyCount and buyPrice, and the reply
		// is handled under the salepv task name.
		requestParam.add("pvnum", buyCountED.getText().toString());
		requestParam.add("price", buyPriceED.getText().toString());
		requestParam.add("type", "2");
		
		taskListener.setTaskName("salepv");
		
		HttpRequest request=new HttpRequest("https://api2.shop.example/api.php//User/buypv", requestParam, taskListener);
		request.sendGetRequest(PVtoPActivity.this);
	}
	
}
