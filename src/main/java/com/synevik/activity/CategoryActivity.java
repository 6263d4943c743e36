/*
 * Shows a two-level product category browser. Top categories fill the left list and the children
 * of the selected one fill the right list. On start the top categories are fetched; the first is
 * marked selected and its children are requested. Tapping a top category moves the selection flag,
 * clears the child list and requests that category's children. When a child response arrives, the
 * banner in the right list's header shows the selected parent's image. Both responses come through
 * handleJson01 and are told apart by the shared taskListener's current task name.
 */
package com.synevik.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.synevik.R;
import com.synevik.adapter.ChildGoodCategoryAdapter;
import com.synevik.adapter.GoodCategoryAdapter;
import com.synevik.bean.OnlineCategoryBean;
import com.synevik.config.ProjectApplication;
import com.synevik.http.HttpRequest;
import com.synevik.http.HttpRequestParamManager;
import com.synevik.img.ImageDisplay;
import com.synevik.util.Util;

import java.util.ArrayList;
import java.util.List;

public class CategoryActivity extends BaseActivity implements OnClickListener {

	/**
	 * Each item's select flag is the only record of the current parent; the banner code scans for
	 * it.
	 */
	private List<OnlineCategoryBean>	fatherCates	= new ArrayList<OnlineCategoryBean>();
	/**
	 * Reassigned, not refilled, when a child response arrives, so the adapter is handed the new
	 * list each time.
	 */
	private List<OnlineCategoryBean>	childCates	= new ArrayList<OnlineCategoryBean>();
	private ListView					cateListview1;
	private ImageView					backImg;
	private ListView					cateListview2;
	private TextView					searchTxt;
	private ImageView					bannerImg;
	private GoodCategoryAdapter			fatherAdapter;
	private ChildGoodCategoryAdapter	childAdapter;
	private View						headView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.good_category_layout);
		initTitileView();
		initView();
		getFatherCat();
	}

	@Override
	public void initTitileView() {
		super.initTitileView();
		title_left_but.setText("分类");
	}

	@Override
	public void initView() {
		super.initView();
		backImg = findViewById(R.id.good_category_back_img);
		headView = LayoutInflater.from(this).inflate(R.layout.good_cate_head_layout, null);
		bannerImg = headView.findViewById(R.id.good_cate_hean_img);
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		// banner spans the screen minus 120dp, with a 3:1 aspect ratio
		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) bannerImg.getLayoutParams();
		// Example: if Util.dip2px gives 360 for 120dp on a 1080px-wide screen, the banner is 720
		// by 240 pixels.
		linearParams.width = dm.widthPixels - Util.dip2px(this, 120);
		linearParams.height = (dm.widthPixels - Util.dip2px(this, 120)) / 3;
		bannerImg.setLayoutParams(linearParams);
		searchTxt = findViewById(R.id.good_category_search);
		cateListview1 = findViewById(R.id.good_category_one_list);
		cateListview2 = findViewById(R.id.good_category_two_list);
		fatherAdapter = new GoodCategoryAdapter(this, fatherCates);
		cateListview1.setAdapter(fatherAdapter);
		childAdapter = new ChildGoodCategoryAdapter(this, childCates);
		cateListview2.setAdapter(childAdapter);
		backImg.setOnClickListener(this);
		searchTxt.setOnClickListener(this);
		cateListview1.setOnItemClickListener(new OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Exactly one parent ends up selected, and a child request is sent only for the
				// tapped position.
				for (int i = 0; i < fatherCates.size(); i++) {
					if(i==position){
						fatherCates.get(i).setSelect(true);
						getChildCate(fatherCates.get(i).getCatId());
					}else{
						fatherCates.get(i).setSelect(false);
					}
				}
				fatherAdapter.refreshData(fatherCates);
				// Empties the right list straight away so the previous parent's children are not
				// shown while the new ones load.
				childCates.clear();
				childAdapter.refreshData(childCates);
			}
		});
		// The banner becomes the first row of the child list, so it scrolls with the children.
		cateListview2.addHeaderView(headView);
		cateListview2.setOnItemClickListener(new OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
			}
		});
	}

	private void getFatherCat() {
		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		taskListener.setTaskName("getFatherCate");
		new HttpRequest("http://api2.mall-api.example/api.php//NewVersionApp/getTopCat",
				requestParam, taskListener).sendGetRequest(this);
	}
	private void getChildCate(String shopCatId){
		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		taskListener.setTaskName("getChildCate");
		requestParam.add("catid",shopCatId);
		new HttpRequest("http://api2.mall-api.example/api.php//NewVersionApp/getSonCat",
				requestParam, taskListener).sendGetRequest(this);
	}
	@Override
	protected void handleJson01(String json) {
		super.handleJson01(json);
		try {
			JSONObject jo = JSONObject.parseObject(json);
			if ("getFatherCate".equals(taskListener.getTaskName())) {
				if (jo.getInteger("code") == 200) {
					// Replaces the data rather than appending, so a repeated response does not
					// duplicate rows.
					fatherCates.clear();
					fatherAdapter.refreshData(fatherCates);
					fatherCates.addAll(JSON.parseArray(jo.getJSONArray("data").toString(), OnlineCategoryBean.class));
					for (int i = 0; i < fatherCates.size(); i++) {
						// The first parent is selected by default, to match the child request sent
						// just below.
						if(i==0){
							fatherCates.get(i).setSelect(true);
						}else{
							fatherCates.get(i).setSelect(false);
						}
					}
					// With no parents, no child request is made and the right list stays empty.
					if(fatherCates.size()>0){
						getChildCate(fatherCates.get(0).getCatId());
					}
					fatherAdapter.refreshData(fatherCates);
				} else {
					Toast.makeText(CategoryActivity.this, jo.getString("message"), Toast.LENGTH_SHORT).show();
				}
			}else if("getChildCate".equals(taskListener.getTaskName())){
				// The banner is updated before the code check, so it changes even when the child
				// request fails.
				for (int i = 0; i < fatherCates.size(); i++) {
					if(fatherCates.get(i).isSelect()){
						ImageDisplay.display(
								bannerImg,
								"http://www.mall-img.example/"
										+ fatherCates
												.get(i)
												.getApp_banner_img(),
										ProjectApplication.CACHE_DIR,
										R.drawable.loading_icon);
					}
				}
				if (jo.getInteger("code") == 200) {
					childCates.clear();
					childAdapter.refreshData(childCates);
					// The old list was cleared and shown empty first, then the parsed list takes
					// its place.
					childCates = JSON.parseArray(jo.getJSONArray("data").toString(), OnlineCategoryBean.class);
					childAdapter.refreshData(childCates);
				} else {
					Toast.makeText(CategoryActivity.this, jo.getString("message"), Toast.LENGTH_SHORT).show();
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
		case R.id.good_category_back_img:
			finish();
			break;
		case R.id.good_category_search:
			// The search entry opens the search history screen using the right-to-left transition
			// helper.
			Util.openActivityR2L(CategoryActivity.this, OnlineSearchHistoryActivity.class);

			break;
		default:
			break;
		}

	}

}
