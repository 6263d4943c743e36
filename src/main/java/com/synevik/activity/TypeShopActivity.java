/*
 * Lists the shops of one parent category, narrowed by a sub-category, a distance band and a sort
 * order picked from three drop-down panels, while tracking the device location through the Baidu
 * location SDK. On create it starts location updates and asks for the sub-categories. When that
 * reply reaches handleJson01 it fires the first shop query, so the two requests run one after the
 * other on the shared taskListener, whose task name decides how each reply is handled. Every
 * filter pick, pull-to-refresh or load-more resets or advances pageIndex and calls getData.
 * getData builds the query from the current selections and the location last stored in
 * ProjectApplication.
 */
package com.synevik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.synevik.R;
import com.synevik.adapter.CategoryAdapter;
import com.synevik.adapter.DisAdapter;
import com.synevik.adapter.TypeShopAdapter;
import com.synevik.bean.CategoryBean;
import com.synevik.bean.ShopBean;
import com.synevik.config.Common;
import com.synevik.config.ProjectApplication;
import com.synevik.http.HttpRequest;
import com.synevik.http.HttpRequestParamManager;
import com.synevik.list.XListView;
import com.synevik.util.TimeUtil;
import com.synevik.util.Util;

import java.util.ArrayList;
import java.util.List;

public class TypeShopActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {
	private ImageView backImg, typeIcon, disIcon, sortIcon;
	private TextView typeTxt, disTxt, sortTxt, searchTxt;
	private LinearLayout typeLayout, disLayout, sortLayout;
	private ListView cateListview, disListview, sortListView;
	private CategoryAdapter categoryAdapter;
	private TypeShopAdapter adapter;
	private DisAdapter disAdapter, sortAdapter;
	private RelativeLayout typeRel, disRel, sortRel;
	/**
	 * Parent category id taken from the launching intent; it is sent as shopCatId for the
	 * sub-category request and as catidOne for every shop query.
	 */
	private String fatherId;
	private List<CategoryBean> fatherCates = new ArrayList<CategoryBean>();
	private List<CategoryBean> disCates = new ArrayList<CategoryBean>();
	private List<CategoryBean> sortCates = new ArrayList<CategoryBean>();
	/**
	 * Current filter choices, where an empty string means no filter; selectDis and selectSort hold
	 * the display names of the picked rows, and getData turns those names into request codes.
	 */
	private String selectCatId, selectDis, selectSort, selectCatName;
	private List<ShopBean> lists = new ArrayList<ShopBean>();
	/**
	 * Page size is sent as the limits parameter; pageIndex is 1-based, and hasNext comes from the
	 * server's pageInfo.nextPage and gates onLoadMore.
	 */
	private String pageSize = "10";
	private int pageIndex = 1;
	private boolean hasNext = false;
	private XListView xListView;

	/**
	 * Time of the previous pull-to-refresh in milliseconds, 0 until the first refresh.
	 */
	private long lastrefreshTime;
	private String refreshTime;
	// 定位功能
	private LocationClient mLocationClient;
	private MyLocationListener mMyLocationListener;
	private TextView currentLocTxt;
	/**
	 * Raw values from the latest location callback; they are copied into ProjectApplication only
	 * when the fix is judged valid.
	 */
	private double mlatitude, mlontitude;
	private String addressLBS, cityLBS, ditrictLBS;
	private ImageView refreshImg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		  super.onCreate(savedInstanceState);
		setContentView(R.layout.type_shop_activity);
		fatherId = getIntent().getStringExtra("cateId");
		selectCatId = "";
		selectCatName = "";
		selectSort = "";
		selectDis = "";
		initNoDataView();
		initTitileView();
		initView();

		// The listener is registered and the options applied before start(), so the first fix
		// already arrives with the configured mode and address data.
		mLocationClient = new LocationClient(this);
		mMyLocationListener = new MyLocationListener();
		mLocationClient.registerLocationListener(mMyLocationListener); // 注册监听函数
		InitLocation();
		mLocationClient.start();
		// The sub-category request runs first; its reply handler issues the first shop query.
		getSecondCate();
	}

	@Override
	public void initNoDataView() {
		super.initNoDataView();
	}

	/**
	 * Empties the parent category list and its adapter before asking for fresh sub-categories; the
	 * reply is handled in handleJson01 under the name getSecondCate.
	 */
	private void getSecondCate() {
		showLoadngDialog();
		fatherCates.clear();
		categoryAdapter.refreshData(fatherCates, 1);
		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		requestParam.add("shopCatId", fatherId);
		requestParam.add("areaId", ProjectApplication.SelectCityId);
		// The task name is set on the shared listener just before sending, and handleJson01 reads
		// it to choose a branch, so any later request overwrites it.
		taskListener.setTaskName("getSecondCate");
		HttpRequest request = new HttpRequest("http://api2.example/api.php//Index/getSecondCat", requestParam, taskListener);
		request.sendGetRequest(this);
	}

	@Override
	public void initTitileView() {
		super.initTitileView();
	}

	// 退出关闭定位
	@Override
	protected void onStop() {
		super.onStop();
		// Pairs with onRestart, which registers the listener and starts the client again when the
		// screen returns.
		mLocationClient.unRegisterLocationListener(mMyLocationListener);
		mLocationClient.stop();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		mLocationClient.registerLocationListener(mMyLocationListener);
		mLocationClient.start();
	}

	@Override
	public void initView() {
		super.initView();
		backImg = findViewById(R.id.search_good_title_left_img);
		typeRel = findViewById(R.id.search_type_Rel);
		disRel = findViewById(R.id.search_city_Rel);
		sortRel = findViewById(R.id.search_sort_Rel);
		typeTxt = findViewById(R.id.search_type_txt);
		disTxt = findViewById(R.id.search_city_txt);
		sortTxt = findViewById(R.id.search_sort_txt);
		searchTxt = findViewById(R.id.search_good_title_search_ed);
		typeIcon = findViewById(R.id.search_type_txt_drop);
		disIcon = findViewById(R.id.search_city_txt_drop);
		sortIcon = findViewById(R.id.search_sort_txt_drop);
		typeLayout = findViewById(R.id.search_good_type_layout);
		disLayout = findViewById(R.id.search_good_dis_layout);
		sortLayout = findViewById(R.id.search_good_sort_layout);
		cateListview = findViewById(R.id.shop_category_list);
		disListview = findViewById(R.id.shop_dis_list);
		sortListView = findViewById(R.id.shop_sort_list);
		currentLocTxt = findViewById(R.id.near_shop_location);
		refreshImg = findViewById(R.id.near_shop_location_refresh);
		refreshImg.setOnClickListener(this);
		// The adapters wrap the same list objects that the click handlers edit in place, so
		// calling refreshData after those edits shows the change.
		categoryAdapter = new CategoryAdapter(this, fatherCates, 1);
		disAdapter = new DisAdapter(this, disCates);
		sortAdapter = new DisAdapter(this, sortCates);
		disListview.setAdapter(disAdapter);
		sortListView.setAdapter(sortAdapter);
		cateListview.setAdapter(categoryAdapter);
		// Picking a sort row marks only that row as selected, closes the panel, clears the shop
		// list and reloads from page 1.
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				sortTxt.setText(sortCates.get(arg2).getCatName());
				for (int i = 0; i < sortCates.size(); i++) {
					if (i == arg2) {
						sortCates.get(i).setSelect(true);
					} else {
						sortCates.get(i).setSelect(false);
					}
				}
				sortAdapter.refreshData(sortCates);
				sortIcon.setImageDrawable(getResources().getDrawable(R.drawable.search_drop_icon));
				sortLayout.setVisibility(View.GONE);
				// getData maps this name to a sort code, for example 销量优先 becomes sort=1.
				selectSort = sortCates.get(arg2).getCatName();
				lists.clear();
				adapter.refreshData(lists);
				pageIndex = 1;
				getData();

			}
		});
		disListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				disTxt.setText(disCates.get(arg2).getCatName());
				for (int i = 0; i < disCates.size(); i++) {
					if (i == arg2) {
						disCates.get(i).setSelect(true);
					} else {
						disCates.get(i).setSelect(false);
					}
				}
				disAdapter.refreshData(disCates);
				disIcon.setImageDrawable(getResources().getDrawable(R.drawable.search_drop_icon));
				disLayout.setVisibility(View.GONE);
				// getData maps this name to a distance, for example 3KM becomes distance=3, but
				// only when the located city matches the selected city.
				selectDis = disCates.get(arg2).getCatName();
				lists.clear();
				pageIndex = 1;
				adapter.refreshData(lists);
				getData();

			}
		});
		disCates.clear();
		sortCates.clear();
		fatherCates.clear();
		categoryAdapter.refreshData(fatherCates, 1);
		disAdapter.refreshData(disCates);
		// Builds the four fixed distance rows with row 0 preselected; its name matches none of the
		// KM values, so getData sends an empty distance for it.
		for (int i = 0; i < 4; i++) {
			CategoryBean bean = new CategoryBean();
			if (i == 0) {
				bean.setCatName("附近");
				bean.setSelect(true);
			}
			if (i == 1) {
				bean.setCatName("1KM");
			}
			if (i == 2) {
				bean.setCatName("3KM");
			}
			if (i == 3) {
				bean.setCatName("5KM");
			}
			disCates.add(bean);
		}
		// Builds the four fixed sort rows with row 0 preselected; its name matches none of the
		// mapped values, so getData sends an empty sort for it.
		for (int i = 0; i < 4; i++) {
			CategoryBean bean = new CategoryBean();
			if (i == 0) {
				bean.setCatName("智能排序");
				bean.setSelect(true);
			}
			if (i == 1) {
				bean.setCatName("销量优先");
			}
			if (i == 2) {
				bean.setCatName("好评优先");
			}
			if (i == 3) {
				bean.setCatName("距离优先");
			}
			sortCates.add(bean);
		}

		// Picking a category row stores its shop category id and reloads page 1; getData leaves
		// out catidTow whenever that id is empty.
		cateListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				for (int i = 0; i < fatherCates.size(); i++) {
					if (i == arg2) {
						fatherCates.get(i).setSelect(true);
					} else {
						fatherCates.get(i).setSelect(false);
					}
				}
				typeTxt.setText(fatherCates.get(arg2).getCatName());
				typeLayout.setVisibility(View.GONE);
				typeIcon.setImageDrawable(getResources().getDrawable(R.drawable.search_drop_icon));
				categoryAdapter.refreshData(fatherCates, 1);
				selectCatId = fatherCates.get(arg2).getShopCatId();
				lists.clear();
				adapter.refreshData(lists);
				pageIndex = 1;
				getData();

			}
		});
		xListView = findViewById(R.id.search_good_listview);
		adapter = new TypeShopAdapter(this, lists);
		xListView.setAdapter(adapter);
		xListView.setXListViewListener(this);
		xListView.setPullLoadEnable(true);
		xListView.setPullRefreshEnable(true);
		typeRel.setOnClickListener(this);
		disRel.setOnClickListener(this);
		sortRel.setOnClickListener(this);
		typeLayout.setOnClickListener(this);
		disLayout.setOnClickListener(this);
		sortLayout.setOnClickListener(this);
		backImg.setOnClickListener(this);
		searchTxt.setOnClickListener(this);
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// 列表带下拉刷新头部，位置需减一
				Intent intent = new Intent(TypeShopActivity.this, ShopInfoActivity.class);
				// Position 0 is the pull-to-refresh header, so the data index is one less: tapping
				// the first shop gives 1, which reads lists[0].
				intent.putExtra("id", lists.get(arg2 - 1).getShopId());
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View arg0) {
		// Each header toggles its own panel and arrow icon and closes the other two, so at most
		// one panel is open at a time.
		switch (arg0.getId()) {
			case R.id.search_type_Rel:// 所有分类
				if (typeLayout.getVisibility() == View.GONE) {
					typeLayout.setVisibility(View.VISIBLE);
					typeIcon.setImageDrawable(getResources().getDrawable(R.drawable.search_drop_icon_u));
				} else {
					typeLayout.setVisibility(View.GONE);
					typeIcon.setImageDrawable(getResources().getDrawable(R.drawable.search_drop_icon));
				}
				disLayout.setVisibility(View.GONE);
				sortLayout.setVisibility(View.GONE);
				disIcon.setImageDrawable(getResources().getDrawable(R.drawable.search_drop_icon));
				sortIcon.setImageDrawable(getResources().getDrawable(R.drawable.search_drop_icon));
				break;
			case R.id.search_city_Rel:// 距离
				if (disLayout.getVisibility() == View.GONE) {
					disLayout.setVisibility(View.VISIBLE);
					disIcon.setImageDrawable(getResources().getDrawable(R.drawable.search_drop_icon_u));
				} else {
					disLayout.setVisibility(View.GONE);
					disIcon.setImageDrawable(getResources().getDrawable(R.drawable.search_drop_icon));
				}
				disAdapter.refreshData(disCates);
				typeLayout.setVisibility(View.GONE);
				sortLayout.setVisibility(View.GONE);
				typeIcon.setImageDrawable(getResources().getDrawable(R.drawable.search_drop_icon));
				sortIcon.setImageDrawable(getResources().getDrawable(R.drawable.search_drop_icon));
				break;
			case R.id.search_sort_Rel:// 排序
				if (sortLayout.getVisibility() == View.GONE) {
					sortLayout.setVisibility(View.VISIBLE);
					sortIcon.setImageDrawable(getResources().getDrawable(R.drawable.search_drop_icon_u));
				} else {
					sortLayout.setVisibility(View.GONE);
					sortIcon.setImageDrawable(getResources().getDrawable(R.drawable.search_drop_icon));
				}
				disAdapter.refreshData(sortCates);
				typeLayout.setVisibility(View.GONE);
				disLayout.setVisibility(View.GONE);
				typeIcon.setImageDrawable(getResources().getDrawable(R.drawable.search_drop_icon));
				disIcon.setImageDrawable(getResources().getDrawable(R.drawable.search_drop_icon));
				break;
			// Stopping and then starting the client asks for a fresh fix; the callback then
			// replaces this placeholder text.
			case R.id.near_shop_location_refresh:// 刷新定位
				currentLocTxt.setText("正在获取当前位置……");
				mLocationClient.stop();
				mLocationClient.start();
				break;
			// A tap on a panel's own backdrop layout closes that panel and resets all three
			// arrows.
			case R.id.search_good_type_layout:
				typeLayout.setVisibility(View.GONE);
				typeIcon.setImageDrawable(getResources().getDrawable(R.drawable.search_drop_icon));
				disIcon.setImageDrawable(getResources().getDrawable(R.drawable.search_drop_icon));
				sortIcon.setImageDrawable(getResources().getDrawable(R.drawable.search_drop_icon));
				break;
			case R.id.search_good_dis_layout:
				disLayout.setVisibility(View.GONE);
				typeIcon.setImageDrawable(getResources().getDrawable(R.drawable.search_drop_icon));
				disIcon.setImageDrawable(getResources().getDrawable(R.drawable.search_drop_icon));
				sortIcon.setImageDrawable(getResources().getDrawable(R.drawable.search_drop_icon));
				break;
			case R.id.search_good_sort_layout:
				sortLayout.setVisibility(View.GONE);
				typeIcon.setImageDrawable(getResources().getDrawable(R.drawable.search_drop_icon));
				disIcon.setImageDrawable(getResources().getDrawable(R.drawable.search_drop_icon));
				sortIcon.setImageDrawable(getResources().getDrawable(R.drawable.search_drop_icon));
				break;
			case R.id.search_good_title_left_img:
				finish();
				break;
			case R.id.search_good_title_search_ed:// 输入框
				Util.openActivityR2L(this, OnlineSearchHistoryActivity.class);
				break;
			case R.id.title_right_but:
				Util.openActivityR2L(this, OnlineSearchHistoryActivity.class);
				break;

			default:
				break;
		}
		super.onClick(arg0);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Builds the shop query from pageIndex, the filters and the stored location. The reply is
	 * handled in handleJson01 under getTypeShop.
	 */
	private void getData() {
		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		requestParam.add("page", pageIndex + "");
		requestParam.add("limits", pageSize);
		requestParam.add("areaId", ProjectApplication.SelectCityId);
		// Sort names map to codes 1 to 3; any other name, including the default row, sends an
		// empty sort.
		if ("销量优先".equals(selectSort)) {
			requestParam.add("sort", "1");
		} else if ("好评优先".equals(selectSort)) {
			requestParam.add("sort", "2");
		} else if ("距离优先".equals(selectSort)) {
			requestParam.add("sort", "3");
		} else {
			requestParam.add("sort", "");
		}
		// Location filters apply only with a valid stored fix and when either city name contains
		// the other, or contains the district. For example, a located 杭州 (its 市 suffix stripped)
		// matches a selected 杭州市. Otherwise the query sends no distance and coordinates of 1.
		if (!TextUtils.isEmpty(cityLBS) && ProjectApplication.mlatitude != 0 && ProjectApplication.mlontitude != 0
				&& (ProjectApplication.SelectCityName.contains(cityLBS) || cityLBS.contains(ProjectApplication.SelectCityName)
				|| ProjectApplication.SelectCityName.contains(ditrictLBS) || ditrictLBS.contains(ProjectApplication.SelectCityName))) {
			if ("1KM".equals(selectDis)) {
				requestParam.add("distance", "1");
			} else if ("3KM".equals(selectDis)) {
				requestParam.add("distance", "3");
			} else if ("5KM".equals(selectDis)) {
				requestParam.add("distance", "5");
			} else {
				requestParam.add("distance", "");
			}

			requestParam.add("latitude", ProjectApplication.mlatitude + "");
			requestParam.add("longitude", ProjectApplication.mlontitude + "");
		} else {
			requestParam.add("distance", "");
			requestParam.add("latitude", "1");
			requestParam.add("longitude", "1");
		}
		requestParam.add("catidOne", fatherId);
		// The sub-category is sent only after a category row with an id has been picked.
		if (!TextUtils.isEmpty(selectCatId))
			requestParam.add("catidTow", selectCatId);
		taskListener.setTaskName("getTypeShop");
		HttpRequest request = new HttpRequest("http://api2.example/api.php//Category/getCartShopsList", requestParam, taskListener);
		request.sendGetRequest(this);
	}

	/**
	 * Asks for high-accuracy fixes in bd09ll coordinates every 500 ms, with address details, which
	 * onReceiveLocation needs for the city name.
	 */
	private void InitLocation() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		option.setCoorType("bd09ll");// 返回百度经纬度坐标
		int span = 500;
		option.setScanSpan(span);// 设置发起定位请求的间隔时间为500ms
		option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
		mLocationClient.setLocOption(option);
	}

	// 定位

	public class MyLocationListener implements BDLocationListener {

		/**
		 * Called for each fix. A fix counts only with a nonzero latitude and a city name; only
		 * then is it copied into ProjectApplication for getData and shown as an address. Otherwise
		 * the label shows a failure message.
		 */
		@Override
		public void onReceiveLocation(BDLocation location) {
			mlatitude = location.getLatitude();
			mlontitude = location.getLongitude();
			addressLBS = location.getAddrStr();
			cityLBS = location.getCity();
			Log.d("playking", "mlatitude---->" + ProjectApplication.mlatitude + "mlontitude--->" + ProjectApplication.mlontitude + "addressLBS--->"
					+ ProjectApplication.addressLBS + "===" + cityLBS + "====" + location.getDistrict());
			if (mlatitude != 0 && !TextUtils.isEmpty(cityLBS)) {
				// Removing 市 lets getData's substring test match city names written with or
				// without that suffix.
				cityLBS = cityLBS.replace("市", "");
				ditrictLBS = location.getDistrict();
				ProjectApplication.mlatitude = mlatitude;
				ProjectApplication.mlontitude = mlontitude;
				ProjectApplication.cityLBS = cityLBS;
				ProjectApplication.addressLBS = addressLBS;
				currentLocTxt.setText(addressLBS + "附近");
			} else {
				currentLocTxt.setText("定位失败");
			}
		}
	}

	/**
	 * The header shows when the previous refresh happened, then the current time is recorded. The
	 * first refresh has no earlier time, so it seeds the field with now. The list returns to page
	 * 1.
	 */
	@Override
	public void onRefresh() {
		if (lastrefreshTime == 0)
			lastrefreshTime = System.currentTimeMillis();
		refreshTime = TimeUtil.getDescriptionTimeFromTimestamp(lastrefreshTime);
		xListView.setRefreshTime(refreshTime);
		lastrefreshTime = System.currentTimeMillis();
		pageIndex = 1;
		getData();
		// The header is closed at once, without waiting for the reply.
		xListView.stopRefresh();
	}

	/**
	 * A next page is requested only when the last reply reported one; the footer is closed either
	 * way.
	 */
	@Override
	public void onLoadMore() {
		if (hasNext) {
			pageIndex++;
			getData();
		}
		xListView.stopLoadMore();
	}

	/**
	 * Hides the loading dialog and parses the reply. The task name decides whether the data is
	 * sub-categories or shops. Any parse or lookup exception is caught and printed, so a bad reply
	 * leaves the screen as it was.
	 */
	@Override
	protected void handleJson01(String json) {
		super.handleJson01(json);
		dismissLoadingDialog();
		if (Common.IsDebug)
			Log.d("playking", json);
		try {
			JSONObject jo = JSONObject.parseObject(json);
			if ("getSecondCate".equals(taskListener.getTaskName())) {
				// The first shop query is sent whatever the reply code, so shops still load when
				// the category request fails.
				getData();
				if (jo.getInteger("code") == 200) {
					// Adds a preselected 全部分类 row at index 0 with no category id, ahead of the
					// server's sub-categories.
					CategoryBean bean = new CategoryBean();
					bean.setCatName("全部分类");
					bean.setSelect(true);
					fatherCates.add(bean);
					fatherCates.addAll(JSON.parseArray(jo.getJSONArray("data").toString(), CategoryBean.class));
					categoryAdapter.refreshData(fatherCates, 1);
				}
			} else if ("getTypeShop".equals(taskListener.getTaskName())) {
				if (jo.getInteger("code") == 200) {
					hasNext = jo.getJSONObject("data").getJSONObject("pageInfo").getBooleanValue("nextPage");
					// Page 1 replaces the list and later pages are appended to it; for example,
					// page 2 with 10 shops grows 10 items to 20.
					if (pageIndex == 1)
						lists = JSON.parseArray(jo.getJSONObject("data").getJSONArray("shopInfo").toString(), ShopBean.class);
					else
						lists.addAll(JSON.parseArray(jo.getJSONObject("data").getJSONArray("shopInfo").toString(), ShopBean.class));
					// An empty result after a page 1 reload shows the no-data view.
					if (lists.size() == 0)
						showNoDada("暂无商铺");
					else
						dismissNoDada();
					adapter.refreshData(lists);
				} else {
					showNoDada("暂无商铺");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
