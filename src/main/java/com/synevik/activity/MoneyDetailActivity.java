/*
 * Loads the user's transaction records with one GET request and shows them in a list, or an
 * empty-state message when none come back. The list view, its adapter and the request are all set
 * up in initNoDataView, which onCreate calls last; initView adds nothing to the base class. The
 * response arrives in handleJson01 and is recognised by the task name set in getData.
 */
package com.synevik.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.synevik.R;
import com.synevik.adapter.MoneyDetailAdapter;
import com.synevik.bean.MoneyBean;
import com.synevik.config.ProjectApplication;
import com.synevik.http.HttpRequest;
import com.synevik.http.HttpRequestParamManager;

import java.util.ArrayList;
import java.util.List;

public class MoneyDetailActivity extends BaseActivity implements View.OnClickListener{

	private ListView listview;
	private MoneyDetailAdapter adapter;
	/**
	 * Bound to the adapter at setup; a successful response replaces this reference with a freshly
	 * parsed list before refreshing.
	 */
	private List<MoneyBean> lists = new ArrayList<MoneyBean>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.money_detail_layout);
		initTitileView();
		initView();
		initNoDataView();
	}

	@Override
	public void initTitileView() {
		super.initTitileView();
		title_content_tv.setText("交易明细");
	}

	@Override
	public void initNoDataView() {
		super.initNoDataView();
		listview = findViewById(R.id.point_detail_list);
		adapter = new MoneyDetailAdapter(this, lists);
		listview.setAdapter(adapter);
		
		getData();
	}



	@Override
	public void initView() {
		super.initView();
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
		// Clearing and refreshing first empties the visible list, so a repeat call does not leave
		// old rows on screen while the request is in flight.
		lists.clear();
		adapter.refreshData(lists);
		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		requestParam.add("userid",ProjectApplication.save.userId);
		taskListener.setTaskName("getMoneyDetail");
		HttpRequest request = new HttpRequest("http://api.shop.example/api.php//User/changemoneyaccount", requestParam, taskListener);
		request.sendGetRequest(MoneyDetailActivity.this);
	}
	
	@Override
	protected void handleJson01(String json) {
		super.handleJson01(json);
		// An empty or null body is skipped entirely and nothing on screen changes; a body that
		// fails to parse is caught below with the same result.
		if (!TextUtils.isEmpty(json)) {
			try {
				JSONObject jo = JSONObject.parseObject(json);
				if ("getMoneyDetail".equals(taskListener.getTaskName())) {
					// Any code other than 200 shows the server's message and leaves the list as it
					// was.
					if (jo.getInteger("code") == 200) {
						lists = JSON.parseArray(jo.getJSONArray("data").toString(), MoneyBean.class);
						if(lists.size() == 0){
							showNoDada("暂无明细");
						}else{
							dismissNoDada();
							adapter.refreshData(lists);
						}
					} else {
						Toast.makeText(MoneyDetailActivity.this, jo.getString("message"), Toast.LENGTH_SHORT).show();
					}
				}  
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
