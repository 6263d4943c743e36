/*
 * Lets the user place a buy order for PV at a chosen unit price and quantity. The order is checked
 * against today's allowed price band and the user's P-point balance before it is sent. On start,
 * the P-point balance is fetched; its response triggers a fetch of today's PV price, from which
 * the allowed band and notice text are built. Text watchers keep buyPrice, buyCount and the shown
 * total up to date as the user types. Submitting refetches the price, and only that response runs
 * checkData and then submitData. All responses arrive in handleJson01, which tells them apart by
 * the name last set on the shared taskListener.
 */
package com.synevik.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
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

public class BuyPVActivity extends BaseActivity implements OnClickListener{

	private EditText	buyCountED;
	private EditText	buyPriceED;
	private TextView	ppointNumTxt;
	private TextView	totalMoneyTxt;
	private Button		subBtn;
	/**
	 * Upper limit of the allowed price, 1.1 times today's price. It stays 0 until a price response
	 * arrives, and checkPrice skips its range test while either limit is 0.
	 */
	private float		topPrice;

	/**
	 * Lower limit of the allowed price, 0.95 times today's price.
	 */
	private float		lowPrice;

	private TextView	noticeTxt;
	/**
	 * Values from the last successful parse in a text watcher. checkData reads these fields rather
	 * than the text boxes, so a parse that fails leaves the previous values in place.
	 */
	private float		buyPrice;
	private float		buyCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy_pv_layout);
		initTitileView();
		initView();
		getPPiont();
	}
	/**
	 * First request of the startup chain; the "getPPiont" branch of handleJson01 shows the balance
	 * and then calls getToadyPv.
	 */
	private void getPPiont(){
		HttpRequestParamManager	requestParam	= new HttpRequestParamManager();
		requestParam.add("userid",ProjectApplication.save.userId);
		taskListener.setTaskName("getPPiont");
		new HttpRequest(
				"http://api2.mall-api.example/api.php//User/getnoep_point",
				requestParam, taskListener).sendGetRequest(this);
	}
	/**
	 * Hits the same price endpoint as getToadyPv2, but this task name only refreshes the band and
	 * notice and submits nothing.
	 */
	private void getToadyPv(){
		HttpRequestParamManager	requestParam		= new HttpRequestParamManager();
		taskListener.setTaskName("getToadyPv");
		new HttpRequest(
				"http://api2.mall-api.example/api.php//Index/nowPvPrice",
				requestParam, taskListener).sendGetRequest(this);
	}
	/**
	 * Task name used from the submit button, so its response goes on to run checkData with fresh
	 * limits.
	 */
	private void getToadyPv2(){
		HttpRequestParamManager	requestParam		= new HttpRequestParamManager();
		taskListener.setTaskName("getToadyPv2");
		new HttpRequest(
				"http://api2.mall-api.example/api.php//Index/nowPvPrice",
				requestParam, taskListener).sendGetRequest(this);
	}
	@Override
	public void initTitileView() {
		super.initTitileView();
		title_content_tv.setText("买入PV");
	}

	@Override
	public void initView() {
		super.initView();
		buyCountED = findViewById(R.id.p_to_pv_buy_num);
		buyPriceED = findViewById(R.id.p_to_pv_price);
		ppointNumTxt = findViewById(R.id.p_count);
		totalMoneyTxt = findViewById(R.id.p_to_pv_total_money);
		noticeTxt = findViewById(R.id.buy_pv_notice);
		subBtn = findViewById(R.id.p_to_pv_submit);
		subBtn.setOnClickListener(this);
		buyPriceED.addTextChangedListener(new TextWatcher() {
            

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }
            
           
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                    int count, int after) {
            	
            }
            
           

			@Override
			public void afterTextChanged(Editable s) {
				// Recomputes only when both boxes hold text. The count goes through
				// Integer.parseInt, so a count such as "2.5" throws, is logged, and leaves the
				// total unchanged.
				if(!TextUtils.isEmpty(s.toString())&&!TextUtils.isEmpty(buyCountED.getText().toString())){
					try {
						buyPrice = Float.parseFloat(s.toString());
						buyCount = Integer.parseInt(buyCountED.getText().toString());
						setPrice();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}
        });
        buyCountED.addTextChangedListener(new TextWatcher() {
            
           

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            	
            }
            
           
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                    int count, int after) {
            	
            }
            
            @Override
            public void afterTextChanged(Editable s) {
            	// Mirror of the price watcher: this one fires on count edits and reads the price
            	// from the other box.
            	if(!TextUtils.isEmpty(s.toString())&&!TextUtils.isEmpty(buyPriceED.getText().toString())){
            		try {
    					buyPrice = Float.parseFloat(buyPriceED.getText().toString());
    					buyCount = Integer.parseInt(s.toString());
    					setPrice();
    				} catch (Exception e) {
    					e.printStackTrace();
    				}
            	}
            }

			

        });
        
        buyPriceED.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Checks only when focus leaves the price box. A value outside the current band is
				// rejected and the box is cleared.
				if (!hasFocus) {
					if(TextUtils.isEmpty(buyPriceED.getText().toString())){
						Toast.makeText(BuyPVActivity.this, "PV价格不能为空", Toast.LENGTH_SHORT).show();
					}else{
						checkPrice(buyPriceED.getText().toString());
					}
				}
			}
		});
        
        buyCountED.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					if(TextUtils.isEmpty(buyCountED.getText().toString())){
						Toast.makeText(BuyPVActivity.this, "购买数量不能为空", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

	}

	/**
	 * Called on focus loss with the raw price text. A value that cannot be parsed shows a format
	 * warning instead of a range warning.
	 */
	private void checkPrice(String string) {
		try {
			float	inputPrice	= Float.parseFloat(string);
			// limits are only checked once today's price range is known
			if (lowPrice!=0.0f&&topPrice!=0.0f) {
				if (inputPrice < lowPrice || inputPrice > topPrice) {
					Toast.makeText(BuyPVActivity.this, "超出PV限价,请重新填写",Toast.LENGTH_SHORT).show();
					buyPriceED.setText("");
				}
			} 
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(BuyPVActivity.this, "请输入正确的价格格式",Toast.LENGTH_SHORT).show();
			
		}
	}
	private void setPrice() {
		// Skips the total while either value is 0. Example: count 3, price 2.5 gives 7.5, shown as
		// "7.5000".
		if (buyCount != 0.0 && buyPrice != 0.0) {
			float all = buyCount * buyPrice;
			// The pattern ".0000" has no integer digits, so 0.5 is formatted as ".5000".
			DecimalFormat decimalFormat = new DecimalFormat(".0000");
			String total = decimalFormat.format(all);//format 返回的是字符串
			totalMoneyTxt.setText(total);	
			// Compares against the balance text on screen. If that text does not parse, the
			// exception reaches the calling watcher's catch after the total has already been set.
			if (all > Float.parseFloat(ppointNumTxt.getText().toString())) {
				Toast.makeText(BuyPVActivity.this, "P点余额不足",
						Toast.LENGTH_SHORT).show();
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
		case R.id.p_to_pv_submit:
			// refresh today's price range before validating and submitting
			getToadyPv2();
			break;
		}

	}

	@Override
	protected void handleJson01(String json) {
		super.handleJson01(json);
		try {
			// One handler serves every request. The branch is chosen by the task name most
			// recently set on taskListener, not by which request produced this json.
			JSONObject	jo	= JSONObject.parseObject(json);
			if ("getToadyPv".equals(taskListener.getTaskName())) {
		            	if (jo.getInteger("code") == 200) {
		            		String price = jo.getString("data");
		            		if (!TextUtils.isEmpty(price)) {
		            			float activityP = Float.parseFloat(price);
								// Example: a price of 10 gives topPrice 11.0 and lowPrice 9.5, and
								// the notice shows "9.5000-11.0000".
								topPrice = (float) (activityP * 1.1);
								lowPrice = (float) (activityP * 0.95);
								DecimalFormat decimalFormat = new DecimalFormat(".0000");
								String top = decimalFormat.format(topPrice);//format 返回的是字符串
								String low = decimalFormat.format(lowPrice);		           
								String notice = "1、今日PV价格区间在"+low+"-"+top+"之间";
								noticeTxt.setText(notice);
							}		            		
		            	}
            } else if ("getToadyPv2".equals(taskListener.getTaskName())) {
            	if (jo.getInteger("code") == 200) {
            		String price = jo.getString("data");
            		if (!TextUtils.isEmpty(price)) {
            			float activityP = Float.parseFloat(price);
						topPrice = (float) (activityP * 1.1);
						lowPrice = (float) (activityP * 0.95);
						DecimalFormat decimalFormat = new DecimalFormat(".0000");
						String top = decimalFormat.format(topPrice);//format 返回的是字符串
						String low = decimalFormat.format(lowPrice);		           
						String notice = "1、今日PV价格区间在"+low+"-"+top+"之间";
						noticeTxt.setText(notice);
						// Validation runs only on this submit path, after the limits have just
						// been refreshed.
						checkData();
					}		            		
            	}else{
            		Toast.makeText(BuyPVActivity.this, "提交出错啦",Toast.LENGTH_SHORT).show();
            	}
            } else if ("buypv".equals(taskListener.getTaskName())) {
					// On success the screen closes; otherwise the server's message is shown.
					if (jo.getInteger("code") == 200) {
						Toast.makeText(BuyPVActivity.this, "委托预购成功", Toast.LENGTH_SHORT).show();
						finish();
				} else {
					Toast.makeText(BuyPVActivity.this, jo.getString("message"), Toast.LENGTH_SHORT).show();
				}
			}else if("getPPiont".equals(taskListener.getTaskName())){
				// The price request is issued before the code check, so the band loads even when
				// the balance request fails.
				getToadyPv();
				if(jo.getInteger("code")==200){
					// The balance is stored as displayed text, and setPrice and checkData later
					// parse it back.
					String ppiont	= jo.getJSONObject("data").getString("pBalance");
					ppointNumTxt.setText(ppiont);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
	/**
	 * Checks in order: both boxes filled, price inside the band, then total not above the balance;
	 * submitData runs only when all pass. Any parse failure shows a generic data warning.
	 */
	private void checkData() {
		try {
			if (TextUtils.isEmpty(buyPriceED.getText().toString())) {
				Toast.makeText(BuyPVActivity.this, "请输入购买的PV价格",
						Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(buyCountED.getText().toString())) {
				Toast.makeText(BuyPVActivity.this, "请输入购买的PV个数",
						Toast.LENGTH_SHORT).show();
			} else {
				
				// Uses the watcher-parsed buyPrice, compared with limits that were just refreshed.
				if (buyPrice < lowPrice || buyPrice > topPrice) {
					Toast.makeText(BuyPVActivity.this, "超出PV限价,请重新填写",
							Toast.LENGTH_SHORT).show();
				} else {
					float all = buyCount * buyPrice;
					DecimalFormat decimalFormat = new DecimalFormat(".0000");
					String total = decimalFormat.format(all);//format 返回的是字符串
					totalMoneyTxt.setText(total);	
					if (all > Float.parseFloat(ppointNumTxt.getText().toString())) {
						Toast.makeText(BuyPVActivity.this, "P点余额不足",
								Toast.LENGTH_SHORT).show();
					} else {
						submitData();
					}

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(BuyPVActivity.this, "请输入正确数据",
					Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Sends the box text as typed rather than the parsed floats, with type fixed to "1". The reply
	 * is handled under "buypv".
	 */
	private void submitData() {
		HttpRequestParamManager	requestParam	= new HttpRequestParamManager();
		requestParam.add("userid",ProjectApplication.save.userId);
		requestParam.add("pvnum",buyCountED.getText().toString());
		requestParam.add("price",buyPriceED.getText().toString());
		requestParam.add("type","1");
		taskListener.setTaskName("buypv");
		HttpRequest httpRequest = new HttpRequest(
				"http://api2.mall-api.example/api.php//User/buypv", requestParam, taskListener);
		httpRequest.sendGetRequest(this);
	}

}
