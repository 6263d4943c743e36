/*
 * Shows the child categories of the category whose ID arrives in the intent extra "cateId", and
 * closes at once with a toast when that ID is empty. When the "from" extra is non-empty, the
 * request goes to the market category path instead, and the reply's list is read from data.cat
 * rather than from data. onCreate sets up the views and the no-data view before sending the
 * request. handleJson01 then replaces the adapter's list with the parsed beans and shows or hides
 * the no-data message.
 */
package com.synevik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.synevik.R;
import com.synevik.adapter.ChildGoodCategoryAdapter;
import com.synevik.bean.OnlineCategoryBean;
import com.synevik.config.Common;
import com.synevik.http.HttpRequest;
import com.synevik.http.HttpRequestParamManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类的二级列表页面：
 * 
 */
public class SecondCategoryActivity extends BaseActivity implements
		View.OnClickListener {

	private ListView cateListview2;
	
	// 二级分类集合
	private List<OnlineCategoryBean> childCates = new ArrayList<OnlineCategoryBean>();
	
	private String cateId;// 一级分类ID
	private String from;//是否来自交易市场：是则不为空
	
	private ChildGoodCategoryAdapter childAdapter;
	/**
	 * Relative path appended to the API base in getChildCate; onCreate switches it to the market
	 * path when from is non-empty.
	 */
	private String cateURL = "/NewVersionApp/getSonCat";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goods_second_category_layout);
		Intent intent = getIntent();
		cateId = intent.getStringExtra("cateId");
		from = intent.getStringExtra("from");
		if(TextUtils.isEmpty(cateId)){
			Toast.makeText(this, "出错啦，请稍候再试", Toast.LENGTH_SHORT).show();
			// finish only schedules closing, so the else branch is what keeps the views and the
			// request from running with no ID.
			finish();
		}else{
			if(!TextUtils.isEmpty(from)){
				cateURL = "/NewVersionApp/getCatsOfMarket";
			}
			initTitileView();
			initView();

			initNoDataView();

			getChildCate(cateId);
			
		}
	}
	

	@Override
	public void initNoDataView() {
		super.initNoDataView();

	}

	@Override
	public void initTitileView() {
		super.initTitileView();
		title_content_tv.setText("分类");
	}

	@Override
	public void initView() {
		super.initView();

		cateListview2 = findViewById(R.id.second_good_category_two_list);

		// The same 1 and from are passed again on each refresh in handleJson01.
		childAdapter = new ChildGoodCategoryAdapter(this, childCates, 1, from);
		cateListview2.setAdapter(childAdapter);
		cateListview2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
			}
		});
	}

	/**
	 * 获取二级分类
	 * 	
	 */
	private void getChildCate(String shopCatId) {

		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		taskListener.setTaskName("getChildCate");
		// The category ID goes out as the catid query parameter; taskName is set first so that
		// handleJson01 recognizes the reply.
		requestParam.add("catid", shopCatId);
		HttpRequest httpRequest = new HttpRequest(
				"http://api.shop.example/api.php/" + cateURL, requestParam, taskListener);
		httpRequest.sendGetRequest(this);
	}

	@Override
	protected void handleJson01(String json) {
		super.handleJson01(json);
		if (Common.IsDebug) {
			Log.d("playking", json);
		}
		try {

			JSONObject jo = JSONObject.parseObject(json);
			if ("getChildCate".equals(taskListener.getTaskName())) {
				if (jo.getInteger("code") == 200) {

					// The list is emptied and the adapter refreshed before parsing, so if parsing
					// throws, no stale categories stay on screen.
					childCates.clear();
					childAdapter.refreshData(childCates);

					// Market replies nest the array under data.cat, while others put it straight
					// in data. childCates is replaced by a new list, so the adapter must be handed
					// it again below.
					if(!TextUtils.isEmpty(from)){
						childCates = JSON.parseArray(jo.getJSONObject("data").getJSONArray("cat").toString(),
								OnlineCategoryBean.class);
					}else{
						childCates = JSON.parseArray(jo.getJSONArray("data").toString(),
								OnlineCategoryBean.class);
					}
					

					childAdapter.refreshData(childCates, 1, from);

					if (childCates.size() == 0) {
						showNoDada("暂无分类");
					} else {
						dismissNoDada();
					}

				} else {
					// A non-200 code shows the no-data view together with the server's message
					// field as a toast.
					showNoDada("暂无分类");
					Toast.makeText(SecondCategoryActivity.this,
							jo.getString("message"), Toast.LENGTH_SHORT).show();
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_left_img:
			finish();
			break;

		default:
			break;
		}
	}
}
