/*
 * Lists the participation records for one goods id and issue number, which the detail screen
 * passes as "goodid" and "no". The fetch runs once in onCreate, after the views and the
 * empty-state view exist. handleJson01 then replaces the list, toggles the no-data message and
 * pushes the new list into the adapter.
 */
package com.synevik.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.synevik.R;
import com.synevik.adapter.SpecialRecordAdapter;
import com.synevik.bean.SpecialRecordBean;
import com.synevik.http.HttpRequest;
import com.synevik.http.HttpRequestParamManager;

import java.util.ArrayList;
import java.util.List;

/** 参与纪录 */
public class OneSpecialRecordsActivity extends BaseActivity implements
		View.OnClickListener {
	private ListView listview;
	private List<SpecialRecordBean> lists = new ArrayList<SpecialRecordBean>();
	private SpecialRecordAdapter adapter;
	/**
	 * Goods id and issue number from the Intent; both are sent unchanged with the request.
	 */
	private String id, no;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.one_special_record_layout);
		id = getIntent().getStringExtra("goodid");
		no = getIntent().getStringExtra("no");
		initTitileView();
		initView();
		initNoDataView();
		// Must come after initView, because the reply handler calls adapter.refreshData on the
		// adapter created there.
		getRecord();
	}

	private void getRecord() {
		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		taskListener.setTaskName("getRecord");
		requestParam.add("goodsid", id);
		requestParam.add("no", no);
		new HttpRequest("http://api2.mall.example/api.php//NewVersionApp/getParticipateRecord",
				requestParam, taskListener).sendGetRequest(this);
	}

	protected void handleJson01(String json) {
		super.handleJson01(json);
		try {
			JSONObject jo = JSONObject.parseObject(json);
			if ("getRecord".equals(taskListener.getTaskName())) {
				if (jo.getInteger("code") == 200) {
					// An empty array shows the no-data text. Either way the adapter receives the
					// newly parsed list, since lists is reassigned rather than filled in place.
					lists = JSON.parseArray(jo.getJSONArray("data")
							.toString(), SpecialRecordBean.class);
					if(lists.size()==0)
						showNoDada("无参与纪录");
					else
						dismissNoDada();
					adapter.refreshData(lists);
				} else {
					Toast.makeText(this, jo.getString("message"),
							Toast.LENGTH_SHORT).show();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void initTitileView() {
		super.initTitileView();
		title_content_tv.setText("参与纪录");
	}

	@Override
	public void initView() {
		super.initView();
		listview = findViewById(R.id.special_record_list_view);
		adapter = new SpecialRecordAdapter(this, lists);
		listview.setAdapter(adapter);
	}

	@Override
	public void initNoDataView() {
		super.initNoDataView();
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
}
