/*
 * Lets the user create a new shipping address or edit one passed in through the "address" intent
 * extra. The region is chosen in a bottom dialog holding a three-wheel CityPicker, and its confirm
 * button stores the county id in countyID. On save, the form is checked in a fixed order. If every
 * check passes, addAddr or editAddr sends a GET request tagged with a task name. handleJson01 uses
 * that tag to pick the success message, and closes the screen when the reply code is 200.
 */
package com.synevik.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.synevik.R;
import com.synevik.bean.AddressBean;
import com.synevik.config.ProjectApplication;
import com.synevik.http.HttpRequest;
import com.synevik.http.HttpRequestParamManager;
import com.synevik.view.adress.CityPicker;

import java.util.ArrayList;

public class AddAddressActivity extends BaseActivity implements
		View.OnClickListener {
	private EditText nameET, phoneET, addrET, codeET;
	private TextView proviceTxt;
	private CheckBox isCheck;
	private Dialog dialogForCity;

	private CityPicker cityPicker;
	private TextView dialog_sure_but, dialog_cancle_but;
	private View popViewForCity;
	/**
	 * District id of the chosen area. It comes from bean in edit mode or from the picker's confirm
	 * button, and save is refused while it is empty.
	 */
	private String countyID;
	/**
	 * The address being edited, or null when creating one. This null check decides the title,
	 * whether the fields are pre-filled, and whether save calls addAddr or editAddr.
	 */
	private AddressBean bean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_address_layout);
		initTitileView();
		initView();
		// When no "address" extra was passed, this is null, which selects create mode.
		bean = (AddressBean) getIntent().getSerializableExtra("address");
		if (bean == null) {
			title_content_tv.setText("新建收货地址");
		} else {
			title_content_tv.setText("编辑收货地址");
			nameET.setText(bean.getName());
			phoneET.setText(bean.getMobile());
			addrET.setText(bean.getAddress());
			codeET.setText(bean.getZipcode());
			proviceTxt.setText(new StringBuilder(String.valueOf(bean
					.getProvince()))
					.append(" ").append(bean.getCity()).append(" ")
					.append(bean.getCounty()).toString());
			// Pre-filling countyID lets an edit be saved without reopening the region picker.
			countyID = bean.getDistrict_id();
			// The constant is compared first, so a null isdefault unchecks the box instead of
			// throwing.
			if("1".equals(bean.getIsdefault())){
				isCheck.setChecked(true);
			}else {
				isCheck.setChecked(false);
			}
		}

	}

	@Override
	public void initView() {
		super.initView();
		nameET = findViewById(R.id.add_addr_name);
		phoneET = findViewById(R.id.add_addr_phone);
		addrET = findViewById(R.id.add_addr_more);
		codeET = findViewById(R.id.add_addr_code);
		proviceTxt = findViewById(R.id.add_addr_province);
		isCheck = findViewById(R.id.add_is_default);

		// Tapping the region text reaches the add_addr_province case in onClick, which opens the
		// picker.
		proviceTxt.setOnClickListener(this);
	}

	@Override
	public void initTitileView() {
		super.initTitileView();
		title_right_but.setText("保存");
		title_right_but.setTextColor(getResources().getColor(
				R.color.txt_color_red));
		title_right_but.setVisibility(View.VISIBLE);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_left_img:
			finish();
			break;
		case R.id.title_right_but:
			// Rules run in order and only the first failure is shown, so nothing is sent until all
			// pass. For example, the name "A" passes the empty check but fails the two-character
			// minimum.
			if (TextUtils.isEmpty(nameET.getText())) {
				Toast.makeText(this, "姓名不能为空", Toast.LENGTH_SHORT).show();
			} else if (nameET.getText().length() < 2) {
				Toast.makeText(this, "姓名最少两个字", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(phoneET.getText())) {
				Toast.makeText(this, "电话不能为空", Toast.LENGTH_SHORT).show();
			} else if (phoneET.getText().length() < 7) {
				Toast.makeText(this, "电话不能少于7位数", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(proviceTxt.getText())
					|| TextUtils.isEmpty(countyID)) {
				Toast.makeText(this, "请选择地区", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(addrET.getText())) {
				Toast.makeText(this, "请填写地址", Toast.LENGTH_SHORT).show();
			} else if (addrET.getText().length() < 5) {
				Toast.makeText(this, "地址最少5个字", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(codeET.getText().toString())
					|| codeET.getText().length() != 6) {
				Toast.makeText(this, "请填写6位数邮编", Toast.LENGTH_SHORT).show();
			} else {
				if (bean == null) {
					addAddr();
				} else {
					editAddr();
				}
			}
			break;
		case R.id.title_right_tv:
			// Confirm button of the region dialog: copies the picker's names and county id into
			// the form, then closes the dialog.
			String provicename = cityPicker.getProviceName();
			String cityname = cityPicker.getCityName();
			String counyname = cityPicker.getCounyName();
			proviceTxt.setText(new StringBuilder(String.valueOf(provicename))
					.append("  ").append(cityname).append("  ")
					.append(counyname).toString());
			countyID = cityPicker.getCounyId();
			dialogForCity.dismiss();
			break;
		case R.id.title_left_tv:
			dialogForCity.dismiss();
			break;
		case R.id.add_addr_province:
			// The static wheel count is set before the address data is loaded, so the picker shows
			// three wheels.
			CityPicker.wheel_count = 3;
			ArrayList<String> arrprovice_id = new ArrayList<String>();
			arrprovice_id.clear();
			ArrayList<String> arrprovice_name = new ArrayList<String>();
			arrprovice_name.clear();
			CityPicker.getaddressinfo(this, arrprovice_id, arrprovice_name);
			// A new view and dialog are built on each open, so cityPicker and dialogForCity always
			// refer to the latest dialog.
			showdialogForCity();
			break;
		default:
			break;
		}
	}

	/**
	 * Sends the same fields as addAddr plus addressId. It is only called when bean is non-null, so
	 * bean.getAddressId() has an object to read from.
	 */
	private void editAddr() {
		HttpRequestParamManager requestParamManager = new HttpRequestParamManager();
		requestParamManager.add("userId", ProjectApplication.save.userId);
		requestParamManager.add("name", nameET.getText().toString());
		requestParamManager.add("areaId", countyID);
		requestParamManager.add("mobile", phoneET.getText().toString());
		requestParamManager.add("address", addrET.getText().toString());
		requestParamManager.add("zipcode", codeET.getText().toString());
		requestParamManager.add("addressId", bean.getAddressId());
		// The checkbox maps to "1" or "0", the same values onCreate reads back from isdefault.
		if(isCheck.isChecked()){
			requestParamManager.add("isDefault", "1");
		}else {
			requestParamManager.add("isDefault", "0");
		}
		// The task name is set before sending so handleJson01 can tell which request the reply
		// belongs to.
		taskListener.setTaskName("editAddr");
		new HttpRequest("https://api2.shop.example/api.php//Address/editAddress", requestParamManager, taskListener).sendGetRequest(this);
	}

	private void addAddr() {
		HttpRequestParamManager requestParamManager = new HttpRequestParamManager();
		requestParamManager.add("userId", ProjectApplication.save.userId);
		requestParamManager.add("name", nameET.getText().toString());
		requestParamManager.add("areaId", countyID);
		requestParamManager.add("mobile", phoneET.getText().toString());
		requestParamManager.add("address", addrET.getText().toString());
		requestParamManager.add("zipcode", codeET.getText().toString());
		if(isCheck.isChecked()){
			requestParamManager.add("isDefault", "1");
		}else {
			requestParamManager.add("isDefault", "0");
		}
		// The tag "addAddr" routes the reply to the "new address" branch in handleJson01.
		taskListener.setTaskName("addAddr");
		new HttpRequest("https://api2.shop.example/api.php//Address/addNewAddress", requestParamManager, taskListener).sendGetRequest(this);
	}

	public void showdialogForCity() {
		popViewForCity = LayoutInflater.from(this).inflate(
				R.layout.dialog_select_city_layout, null);
		cityPicker = (CityPicker) popViewForCity
				.findViewById(R.id.dialog_select_citypicker);
		dialog_sure_but = (TextView) popViewForCity
				.findViewById(R.id.title_right_tv);
		dialog_cancle_but = (TextView) popViewForCity
				.findViewById(R.id.title_left_tv);
		dialog_cancle_but.setOnClickListener(this);
		dialog_sure_but.setOnClickListener(this);
		// Tapping outside closes the dialog without touching countyID or the region text, since
		// those change only on confirm.
		dialogForCity = new Dialog(this, R.style.CustomDialog);
		dialogForCity.setCanceledOnTouchOutside(true);
		dialogForCity.setContentView(popViewForCity);
		Window window = dialogForCity.getWindow();
		window.setWindowAnimations(R.style.AnimationBottonInBottomOut); // 添加动画
		WindowManager.LayoutParams wml = window.getAttributes();
		// Full width and bottom gravity make the dialog sit as a sheet along the screen's lower
		// edge.
		wml.width = WindowManager.LayoutParams.MATCH_PARENT;
		wml.height = WindowManager.LayoutParams.WRAP_CONTENT;
		wml.gravity = Gravity.BOTTOM; // 设置重力
		dialogForCity.show();
	}

	@Override
	protected void handleJson01(String json) {
		super.handleJson01(json);
		// An empty reply is ignored. Parse errors are caught and printed, so the screen stays open
		// with its input.
		if (!TextUtils.isEmpty(json)) {
			try {
				JSONObject jo = JSONObject.parseObject(json);
				if ("addAddr".equals(taskListener.getTaskName())) {
					// On code 200 a toast is shown and finish returns to the previous screen. Any
					// other code shows the server's "message" and keeps the form for another try.
					if (jo.getInteger("code") == 200) {
						Toast.makeText(this, "新增成功", Toast.LENGTH_SHORT).show();
						finish();
					} else {
						Toast.makeText(this, jo.getString("message"),
								Toast.LENGTH_SHORT).show();
					}
				}else if ("editAddr".equals(taskListener.getTaskName())) {
					if (jo.getInteger("code") == 200) {
						Toast.makeText(this, "编辑成功", Toast.LENGTH_SHORT).show();
						finish();
					} else {
						Toast.makeText(this, jo.getString("message"),
								Toast.LENGTH_SHORT).show();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
