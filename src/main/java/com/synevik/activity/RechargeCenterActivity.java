/*
 * Recharge screen that tops up either a phone number or a fuel card. On every resume it loads face
 * values and operators from the server, fills three grids through their adapters with the first
 * entry of each preselected, and remembers the first fuel-card operator. Tab clicks switch between
 * the phone and fuel layouts, grid taps move the single selected flag, and each submit button
 * checks its input before sending an order. All requests share one task listener whose task name
 * tells handleJson01 how to read the reply, and a successful order opens PayOrderActivity and
 * closes this screen.
 */
package com.synevik.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.synevik.R;
import com.synevik.adapter.RechargeAdapter;
import com.synevik.adapter.RechargeOperatorAdapter;
import com.synevik.bean.RechargeBean;
import com.synevik.config.Common;
import com.synevik.config.ProjectApplication;
import com.synevik.http.HttpRequest;
import com.synevik.http.HttpRequestParamManager;

import java.util.ArrayList;
import java.util.List;

//充值中心
public class RechargeCenterActivity extends BaseActivity implements View.OnClickListener {

	private TextView phoneTxt,oilTxt;
	private GridView phoneMoneyGV,oilMoneyGV;
	private GridView operatorGV;
	private RechargeAdapter oilAdapter;//充值话费/油卡的Adapter
	private RechargeAdapter phoneAdapte;//充值话费/油卡的Adapter
	private RechargeOperatorAdapter operatorAdapter;
	private LinearLayout phoneLayout,oilLayout;
	private EditText phoneED,oilED,oilED2,oilNameED,oilPhoneED;
	private ImageView contactImg;
	private Button phoneBtn,oilBtn;
	private String oilMoney;//充油卡的面值ID
	private String phoneMoneyid;//手机冲值面值ID
	private String phoneOperatorID;//手机冲值运营商ID
	/**
	 * Filled in setData from the first fuel-card operator's catAttrValueId; it stays null until a
	 * load returns at least one operator, and the fuel submit refuses to send while it is empty.
	 */
	private String shiHuaID;//石化的ID
	/**
	 * setData replaces all three list references wholesale; the adapters receive the new lists
	 * through refreshData, and the click handlers read these fields, so they always work on the
	 * current lists.
	 */
	private List<RechargeBean> phoneLists = new ArrayList<RechargeBean>();//手机面值list
	private List<RechargeBean> oilLists = new ArrayList<RechargeBean>();//油卡面值list
	private List<RechargeBean> operatorLists = new ArrayList<RechargeBean>();//手机运营商list
	private int selectType = 0;//选择的type0为手机充值，1为油卡充值
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recharge_center_activity_layout);
		// The "state" extra defaults to 0, so a caller that passes nothing opens on the phone tab.
		selectType = getIntent().getIntExtra("state", 0);
		initTitileView();
		initView();
		// Only the tab backgrounds and layout visibility are set here; the tab text colours change
		// only when a tab is tapped in onClick.
		if(selectType == 0){
			phoneLayout.setVisibility(View.VISIBLE);
			oilLayout.setVisibility(View.GONE);
			phoneTxt.setBackgroundResource(R.drawable.order_list_top_bar_d);
			oilTxt.setBackgroundResource(R.drawable.order_list_top_bar_u);
		}else
			if(selectType == 1){
			phoneTxt.setBackgroundResource(R.drawable.order_list_top_bar_u);
			oilTxt.setBackgroundResource(R.drawable.order_list_top_bar_d);
			phoneLayout.setVisibility(View.GONE);
			oilLayout.setVisibility(View.VISIBLE);
		}else{
			phoneTxt.setBackgroundResource(R.drawable.order_list_top_bar_d);
			oilTxt.setBackgroundResource(R.drawable.order_list_top_bar_u);
			phoneLayout.setVisibility(View.VISIBLE);
			oilLayout.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume(); 
		// Reloads on every resume, including the return from the contact picker; setData then
		// resets every grid to its first entry, dropping earlier taps.
		getData();
	}

	@Override
	public void initTitileView() {
		super.initTitileView();
		title_content_tv.setText("充值中心");
		title_right_img.setImageResource(R.drawable.money_to_card_icon);
		title_right_img.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void initView() {
		super.initView();
		phoneTxt = findViewById(R.id.recharge_center_phone_btn);
		oilTxt = findViewById(R.id.recharge_center_oil_btn);
		phoneMoneyGV = findViewById(R.id.recharge_center_grid_view);
		oilMoneyGV = findViewById(R.id.recharge_center_grid_view_oil);
		operatorGV = findViewById(R.id.recharge_center_operator_view);
		phoneLayout = findViewById(R.id.recharge_center_phone_layout);
		oilLayout = findViewById(R.id.recharge_center_oil_layout);
		contactImg = findViewById(R.id.recharge_center_phone_contact);
		phoneED = findViewById(R.id.recharge_center_phone_ed);
		oilED = findViewById(R.id.recharge_center_oil_no);
		oilED2 = findViewById(R.id.recharge_center_oil_no2);
		oilNameED = findViewById(R.id.recharge_center_oil_name);
		oilPhoneED = findViewById(R.id.recharge_center_oil_phone);
		phoneBtn = findViewById(R.id.recharge_center_phone_but);
		oilBtn = findViewById(R.id.recharge_center_oil_but);
		phoneTxt.setOnClickListener(this);
		oilTxt.setOnClickListener(this);
		contactImg.setOnClickListener(this);
		phoneBtn.setOnClickListener(this);
		oilBtn.setOnClickListener(this);
		// The adapters start on the empty lists created at field setup and only show data after
		// setData calls refreshData.
		phoneAdapte=new RechargeAdapter(this, phoneLists);
		oilAdapter=new RechargeAdapter(this, oilLists);
		operatorAdapter=new RechargeOperatorAdapter(this, operatorLists);
		phoneMoneyGV.setAdapter(phoneAdapte);
		oilMoneyGV.setAdapter(oilAdapter);
		operatorGV.setAdapter(operatorAdapter);
		operatorGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Keeps exactly one operator selected: tapping position 2 of four entries leaves
				// the flags false, false, true, false.
				for(int i = 0;i<operatorLists.size(); i++){
					if(i == position){
						operatorLists.get(i).setIsSelect(true);
					}else{
						operatorLists.get(i).setIsSelect(false);
					}
				}
				operatorAdapter.refreshData(operatorLists);
			}
		});
		phoneMoneyGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				for(int i = 0;i<phoneLists.size(); i++){
					if(i == position){
						phoneLists.get(i).setIsSelect(true);
					}else{
						phoneLists.get(i).setIsSelect(false);
					}
				}
				phoneAdapte.refreshData(phoneLists);
			}
		});
		oilMoneyGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				for(int i = 0;i<oilLists.size(); i++){
					if(i == position){
						oilLists.get(i).setIsSelect(true);
					}else{
						oilLists.get(i).setIsSelect(false);
					}
				}
				oilAdapter.refreshData(oilLists);
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The title's left image closes the screen, the two tab texts switch modes, and each
		// submit button checks its own inputs in order, stopping at the first failure with a
		// toast.
		switch (v.getId()) {
		case R.id.title_left_img:
			finish();
			break;
		case R.id.recharge_center_phone_btn:
			selectType = 0;
			phoneTxt.setBackgroundResource(R.drawable.order_list_top_bar_d);
			oilTxt.setBackgroundResource(R.drawable.order_list_top_bar_u);
			phoneTxt.setTextColor(getResources().getColor(R.color.txt_color_red));
			oilTxt.setTextColor(getResources().getColor(R.color.txt_color));
			phoneLayout.setVisibility(View.VISIBLE);
			oilLayout.setVisibility(View.GONE);
			break;
		case R.id.recharge_center_oil_btn:
			selectType = 1;
			phoneTxt.setBackgroundResource(R.drawable.order_list_top_bar_u);
			oilTxt.setBackgroundResource(R.drawable.order_list_top_bar_d);
			phoneTxt.setTextColor(getResources().getColor(R.color.txt_color));
			oilTxt.setTextColor(getResources().getColor(R.color.txt_color_red));
			phoneLayout.setVisibility(View.GONE);
			oilLayout.setVisibility(View.VISIBLE);
			break;
		case R.id.recharge_center_phone_contact:
			startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), 0);
			break;
		case R.id.recharge_center_phone_but:
			if(TextUtils.isEmpty(phoneED.getText())){
				Toast.makeText(this, "请输入要充值的手机号码", Toast.LENGTH_SHORT).show();
				return;
			}if(phoneED.getText().length() != 11){
				Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
				return;
			}
			// The tap handlers and setData leave at most one flag set, so these loops pick the id
			// of the single selected face value and operator.
			for(int i = 0 ; i < phoneLists.size(); i ++){
				if(phoneLists.get(i).getIsSelect())
					phoneMoneyid = phoneLists.get(i).getGoodsId();
			}
			for(int i = 0 ; i < operatorLists.size(); i ++){
				if(operatorLists.get(i).getIsSelect())
					phoneOperatorID =  operatorLists.get(i).getCatAttrValueId();
			}
			// Either id is empty when the lists were never loaded or the server sent no entries,
			// since nothing is then selected.
			if(TextUtils.isEmpty(phoneMoneyid)||TextUtils.isEmpty(phoneOperatorID)){
				Toast.makeText(this, "出错啦，请稍候再试", Toast.LENGTH_SHORT).show();
				return;
			}
			putPhoneOrder();
			break;
		case R.id.recharge_center_oil_but:
			if(TextUtils.isEmpty(oilED.getText())){
				Toast.makeText(this, "请输入要充值的油卡号码", Toast.LENGTH_SHORT).show();
				return;
			}if(!oilED.getText().toString().equals(oilED2.getText().toString())){
				Toast.makeText(this, "两次输入油卡号码不一致", Toast.LENGTH_SHORT).show();
				return;
			}
			if(TextUtils.isEmpty(oilPhoneED.getText())){
				Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
				return;
			}
			if(TextUtils.isEmpty(shiHuaID)){
				Toast.makeText(this, "获取数据出错了，请稍候再试", Toast.LENGTH_SHORT).show();
				return;
			}
			for(int i = 0 ; i < oilLists.size(); i ++){
				if(oilLists.get(i).getIsSelect())
					oilMoney = oilLists.get(i).getGoodsId();
			}
			if(TextUtils.isEmpty(oilMoney)){
				Toast.makeText(this, "出错啦，请稍候再试", Toast.LENGTH_SHORT).show();
				return;
			}
			putOilOrder();
			break;
		case R.id.title_right_img:
			// Opens the common-questions page in WebViewActivity, passed through the "address" and
			// "title" extras.
			Intent intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("address", "http://api.shop.example/api.php//User/chwt");
			intent.putExtra("title", "常见问题");
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 未选择联系人时直接返回
		if (resultCode != RESULT_OK) {
			return;
		}
		ContentResolver resolver = getContentResolver();
		Uri contactData = data.getData();
		@SuppressWarnings("deprecation")
		Cursor cursor = managedQuery(contactData, null, null, null, null);
		// The picked contact's URI yields one row, whose _ID is used to look up that contact's
		// phone numbers.
		cursor.moveToFirst();
		String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
		Cursor phone = resolver.query(
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
				ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
				new String[]{String.valueOf(contactId)}, null);
		// Each number found overwrites the field, so a contact with two numbers ends up showing
		// the second.
		while (phone.moveToNext()) {
			String usernumber = phone
					.getString(phone
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
			phoneED.setText(usernumber);
		}
	}
	
	private void getData(){
		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		// The task name is stored on the shared listener before sending, and handleJson01 reads it
		// back to decide how to parse the reply.
		taskListener.setTaskName("getRecharge");
		new HttpRequest("http://api.shop.example/api.php//ChongZhi/getPayInfo",requestParam, taskListener).sendGetRequest(this);
	}
	
	private void putPhoneOrder(){
		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		requestParam.add("mobilephone", phoneED.getText().toString());//手机号
		// The order is tied to the logged-in user id held in ProjectApplication.save.
		requestParam.add("userid", ProjectApplication.save.userId);
		requestParam.add("goodsid", phoneMoneyid);//面值ID
		requestParam.add("operator", phoneOperatorID);//运营商ID
		taskListener.setTaskName("putPhoneOrder");
		new HttpRequest("http://api.shop.example/api.php//ChongZhi/appPhoneFeeChargeOrder",requestParam, taskListener).sendGetRequest(this);
	}
	
	private void putOilOrder(){
		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		requestParam.add("gasolineid1", oilED.getText().toString());//号码1
		requestParam.add("gasolineid2", oilED2.getText().toString());//号码2
		requestParam.add("goodsid", oilMoney);//面值ID
		requestParam.add("mobilephone", oilPhoneED.getText().toString());//手机号
		requestParam.add("operator", shiHuaID);//运营商
		requestParam.add("userid", ProjectApplication.save.userId);
		requestParam.add("username",oilNameED.getText().toString());
		// Sends the same face-value key "goodsid" as the phone order, with the fuel operator id
		// from setData in "operator".
		taskListener.setTaskName("putOilOrder");
		new HttpRequest("http://api.shop.example/api.php//ChongZhi/appGasolineChargeOrder",requestParam, taskListener).sendGetRequest(this);
	}

	
	@Override
	protected void handleJson01(String json) {
		super.handleJson01(json);
		// Every reply first closes the loading dialog, whichever request it answers.
		dismissLoadingDialog();
		if(Common.IsDebug) Log.d("playking", json);
		try {
			JSONObject jo = JSONObject.parseObject(json);
			// Dispatch uses the task name most recently set on the listener, and each branch
			// expects a code of 200 before reading data.
			if ("getRecharge".equals(taskListener.getTaskName())) {
				// getInteger returns a boxed value, so a reply without "code" throws here and ends
				// in the catch block's generic toast.
				if (jo.getInteger("code") == 200) {
					setData(jo.getJSONObject("data"));
				} else {
					Toast.makeText(this, jo.getString("message"), Toast.LENGTH_SHORT).show();
				}
			}else
				if ("putPhoneOrder".equals(taskListener.getTaskName())) {
				if (jo.getInteger("code") == 200) {
					Intent intent = new Intent(this, PayOrderActivity.class);
					intent.putExtra("orderID", jo.getJSONObject("data").getJSONObject("result").getString("orderId"));
					// The price is turned into a string by concatenation, so a total of 30 is
					// passed as "30.0".
					intent.putExtra("totalMoney", jo.getJSONObject("data").getJSONObject("result").getFloatValue("orderTotalPrice")+"");
					startActivity(intent);
					finish();
				} else {
					Toast.makeText(this, jo.getString("message"), Toast.LENGTH_SHORT).show();
				}
			}else
				if ("putOilOrder".equals(taskListener.getTaskName())) {
				if (jo.getInteger("code") == 200) {
					Intent intent = new Intent(this, PayOrderActivity.class);
					intent.putExtra("orderID", jo.getJSONObject("data").getJSONObject("result").getString("orderId"));
					intent.putExtra("totalMoney", jo.getJSONObject("data").getJSONObject("result").getFloatValue("orderTotalPrice")+"");
					// Only the fuel order adds the "from" extra, carrying the tab value current
					// when the reply arrives.
					intent.putExtra("from",selectType);
					startActivity(intent);
					finish();
				} else {
					Toast.makeText(this, jo.getString("message"), Toast.LENGTH_SHORT).show();
				}
			}
		} catch (Exception e) {
			// Any parse failure or missing field in any branch ends here, so the user only sees
			// the generic retry toast.
			e.printStackTrace();
			Toast.makeText(this, "出错了，请稍后再试", Toast.LENGTH_SHORT).show();
		}
	}
	
	
	
	private void setData(JSONObject jsonObject) {
		// Expects data.phone to hold "phonefee" and "operator" arrays and data.gasoline to hold
		// "gasoline_fee" and "operator"; a missing key throws and reaches handleJson01's catch
		// block.
		phoneLists = JSON.parseArray(jsonObject.getJSONObject("phone").getJSONArray("phonefee").toString(), RechargeBean.class);
		oilLists = JSON.parseArray(jsonObject.getJSONObject("gasoline").getJSONArray("gasoline_fee").toString(), RechargeBean.class);
		operatorLists = JSON.parseArray(jsonObject.getJSONObject("phone").getJSONArray("operator").toString(), RechargeBean.class);
		// The first entry of each list is preselected so a submit works without a tap; an empty
		// list leaves nothing selected, and its submit then shows the error toast.
		for(int i = 0; i <phoneLists.size(); i++){
			if(i == 0)
				phoneLists.get(i).setIsSelect(true);
			else
				phoneLists.get(i).setIsSelect(false);
		}
		for(int i = 0; i <oilLists.size(); i++){
			if(i == 0)
				oilLists.get(i).setIsSelect(true);
			else
				oilLists.get(i).setIsSelect(false);
		}
		for(int i = 0; i <operatorLists.size(); i++){
			if(i == 0)
				operatorLists.get(i).setIsSelect(true);
			else
				operatorLists.get(i).setIsSelect(false);
		}
		
		phoneAdapte.refreshData(phoneLists);
		oilAdapter.refreshData(oilLists);
		operatorAdapter.refreshData(operatorLists);
		// The fuel operator list is not shown in a grid; only its first entry's id is kept, and an
		// empty list leaves shiHuaID as it was.
		if(jsonObject.getJSONObject("gasoline").getJSONArray("operator").size()>0)//油卡运营商列表非空
			shiHuaID =  jsonObject.getJSONObject("gasoline").getJSONArray("operator").getJSONObject(0).getString("catAttrValueId");
	}
	
}
