/*
 * Shows the user's coupon balance and list of coupon entries by chaining two GET requests through
 * the shared taskListener. initView binds the list to an adapter over lists and starts the balance
 * request. The balance response in handleJson01 then starts the detail request. The detail
 * response replaces lists and either refreshes the adapter or shows the empty-state message. The
 * two responses are told apart only by the task name set just before each request.
 */
package com.synevik.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.synevik.R;
import com.synevik.adapter.VourcheDetailAdapter;
import com.synevik.bean.VourcheDetailBean;
import com.synevik.config.ProjectApplication;
import com.synevik.http.HttpRequest;
import com.synevik.http.HttpRequestParamManager;

import java.util.ArrayList;
import java.util.List;

public class MineVourcheActivity extends BaseActivity implements View.OnClickListener{
	
	private TextView accoutnTxt;
	private ListView listview;
	/**
	 * Starts empty so the adapter has a list to bind at creation; handleJson01 later replaces this
	 * reference with the parsed list rather than filling it.
	 */
	private List<VourcheDetailBean> lists = new ArrayList<VourcheDetailBean>();
	private VourcheDetailAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.mine_vourche_layout);
		initTitileView();
		initView();
		initNoDataView();
	}

	@Override
	public void initTitileView() {
		super.initTitileView();
		title_content_tv.setText("消费券");
	}

	@Override
	public void initNoDataView() {
		super.initNoDataView();
	}


	@Override
	public void initView() {
		super.initView();
		listview = findViewById(R.id.vourche_list_view);
		accoutnTxt = findViewById(R.id.pv_number);
		adapter = new VourcheDetailAdapter(this, lists);
		listview.setAdapter(adapter);
		
		// Called from initView, so the balance request starts before onCreate reaches
		// initNoDataView.
		getData();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_left_img:
			finish();
			break;
		}
	}
	
	private void getData(){
		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		requestParam.add("userId", ProjectApplication.save.userId);
		requestParam.add("field", "couponBalance");
		taskListener.setTaskName("getVourche");
		HttpRequest request = new HttpRequest("http://api.shop.example/api.php//User/money", requestParam, taskListener);
		request.sendGetRequest(MineVourcheActivity.this);
	}
	
	private void getVourcheDetail(){
		// Only the detail request opens the loading dialog; handleJson01 closes it first thing for
		// every response.
		showLoadngDialog();
		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		requestParam.add("userid", ProjectApplication.save.userId);
		taskListener.setTaskName("getVourcheDetail");
		HttpRequest request = new HttpRequest("http://api.shop.example/api.php//User/couponinfo", requestParam, taskListener);
		request.sendGetRequest(MineVourcheActivity.this);
	}

	@Override
	protected void handleJson01(String json) {
		dismissLoadingDialog();
		super.handleJson01(json);
		try {
			JSONObject jo = JSONObject.parseObject(json);
			// getVourcheDetail is called before the code check, so details are requested whatever
			// code the balance call returns; the task name it sets cannot change this branch,
			// which has already been chosen.
			if("getVourche".equals(taskListener.getTaskName())){
				getVourcheDetail();
				if(jo.getInteger("code") == 200){
					String account = jo.getJSONObject("data").getString("val");
					if(!TextUtils.isEmpty(account)){
						accoutnTxt.setText(account);
					}
				}else{
					Toast.makeText(MineVourcheActivity.this, jo.getString("message"), Toast.LENGTH_SHORT).show();
				}
			}else if("getVourcheDetail".equals(taskListener.getTaskName())){
				// The detail branch reads data without checking code. An empty array, for example
				// "data": [], gives an empty list and shows the no-data message instead of
				// refreshing the adapter.
				lists = JSON.parseArray(jo.getJSONArray("data").toString(), VourcheDetailBean.class);
				if(lists.size() == 0){
					showNoDada("暂无消费券明细");
				}else{
					dismissNoDada();
					adapter.refreshData(lists);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
