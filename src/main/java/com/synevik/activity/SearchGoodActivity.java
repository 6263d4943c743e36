/*
 * Shows goods that match a search word passed in the starting intent, with three drop-down filter
 * panels (category, distance, sort) above a paged pull-to-refresh result list. Each filter pick
 * stores its choice in a field, resets pageIndex to 1 and calls getData, which combines the stored
 * choices with the app-wide city and location into a GET request. All requests share taskListener,
 * so each sets a task name before sending, and handleJson01 picks its branch by that name when the
 * reply arrives. Categories have two levels: parents load the first time the category panel opens,
 * and children load when a parent is picked.
 */
package com.synevik.activity;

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
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.synevik.R;
import com.synevik.adapter.CategoryAdapter;
import com.synevik.adapter.ChildCategoryAdapter;
import com.synevik.adapter.DisAdapter;
import com.synevik.adapter.SearchGoodAdapter;
import com.synevik.bean.CategoryBean;
import com.synevik.bean.ShopBean;
import com.synevik.config.Common;
import com.synevik.config.ProjectApplication;
import com.synevik.http.HttpRequest;
import com.synevik.http.HttpRequestParamManager;
import com.synevik.list.XListView;
import com.synevik.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own click listener for the filter headers and panel backgrounds, and as the
 * XListView listener for pull-to-refresh and load-more.
 */
public class SearchGoodActivity extends BaseActivity implements View.OnClickListener,XListView.IXListViewListener{

	private ImageView backImg;
	private TextView searchEdit;
	private RelativeLayout typeRel,disRel,sortRel;
	private TextView typeTxt,disTxt,sortTxt;
	private ImageView typeIcon,disIcon,sortIcon;
	private LinearLayout typeLayout,disLayout,sortLayout;
	private ListView cateListview,cateListview2,disListview,sortListView;
	private CategoryAdapter categoryAdapter;
	private ChildCategoryAdapter categoryAdapter2;
	private DisAdapter disAdapter,sortAdapter;
	/**
	 * Parent categories, filled only in handleJson01, where index 0 is a prepended entry that has
	 * a name but no shop category id.
	 */
	private List<CategoryBean> fatherCates = new ArrayList<CategoryBean>();
	/**
	 * Replaced by a freshly parsed list in handleJson01 rather than refilled, so the field, not a
	 * captured reference, must be read after a children reply.
	 */
	private List<CategoryBean> childCates = new ArrayList<CategoryBean>();
	/**
	 * Four fixed distance rows and four fixed sort rows built in initView, with row 0 of each
	 * selected by default.
	 */
	private List<CategoryBean> disCates = new ArrayList<CategoryBean>();
	private List<CategoryBean> sortCates = new ArrayList<CategoryBean>();
    private XListView xListView;
    private SearchGoodAdapter adapter;
    /**
     * One-based page number. Every filter change and every refresh sets it back to 1, and only
     * onLoadMore increases it.
     */
    private int pageIndex =1;
    private int pageSize = 10;
    /**
     * Set from the server's nextPage flag on each search reply, and used as the gate for
     * onLoadMore.
     */
    private boolean hanNext = false;
    private List<ShopBean> lists = new ArrayList<ShopBean>();
	/**
	 * Stays 0 until the first pull-to-refresh, which onRefresh uses to detect the first pull.
	 */
	private long lastrefreshTime;
	private String refreshTime;
	private String search;
	/**
	 * selectDis and selectSort hold the label text of the tapped row, which getData maps by string
	 * comparison. Null before the first pick, which maps the same way as row 0. A null or empty
	 * selectCatId sends no category filter.
	 */
	private String selectDis,selectSort,selectCatId,selectCatName;
	/**
	 * Parent id saved on click. It becomes selectCatId only if the children reply for that parent
	 * comes back empty.
	 */
	private String pendingCatId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_good_layout);
		// Read before initView because initView ends by calling getData, which sends this word.
		search = getIntent().getStringExtra("word");
		initTitileView();
		initNoDataView();
		initView();
		searchEdit.setText(search);
	}

	@Override
	public void initNoDataView() {
		super.initNoDataView();
	}

	@Override
	public void initTitileView() {
		super.initTitileView();
	}

	@Override
	public void initView() {
		super.initView();
		backImg = findViewById(R.id.search_good_title_left_img);
		searchEdit = findViewById(R.id.search_good_title_search_ed);
		typeRel = findViewById(R.id.search_type_Rel);
		disRel = findViewById(R.id.search_city_Rel);
		sortRel = findViewById(R.id.search_sort_Rel);
		typeTxt = findViewById(R.id.search_type_txt);
		disTxt = findViewById(R.id.search_city_txt);
		sortTxt = findViewById(R.id.search_sort_txt);
		typeIcon = findViewById(R.id.search_type_txt_drop);
		disIcon = findViewById(R.id.search_city_txt_drop);
		sortIcon = findViewById(R.id.search_sort_txt_drop);
		typeLayout = findViewById(R.id.search_good_type_layout);
		disLayout = findViewById(R.id.search_good_dis_layout);
		sortLayout = findViewById(R.id.search_good_sort_layout);
		cateListview = findViewById(R.id.shop_category_list);
		cateListview2 = findViewById(R.id.shop_category2_list);
		disListview = findViewById(R.id.shop_dis_list);
		sortListView = findViewById(R.id.shop_sort_list);
		categoryAdapter = new CategoryAdapter(this, fatherCates);
		categoryAdapter2 = new ChildCategoryAdapter(this, childCates);
		disAdapter = new DisAdapter(this, disCates);
		sortAdapter = new DisAdapter(this, sortCates);
		disListview.setAdapter(disAdapter);
		sortListView.setAdapter(sortAdapter);
		cateListview.setAdapter(categoryAdapter);
		cateListview2.setAdapter(categoryAdapter2);
		// Marks only the tapped row selected, closes the panel and reloads from page 1 with the
		// tapped label as the sort choice.
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				sortTxt.setText(sortCates.get(arg2).getCatName());
				for (int i = 0; i < sortCates.size(); i++) {
					if (i==arg2) {
						sortCates.get(i).setSelect(true);
					}else {
						sortCates.get(i).setSelect(false);
					}
				}
				sortAdapter.refreshData(sortCates);
				sortIcon.setImageDrawable(getResources().getDrawable(R.drawable.search_drop_icon));
				sortLayout.setVisibility(View.GONE);
				selectSort = sortCates.get(arg2).getCatName();
				pageIndex = 1;
				getData();
			}
		});

		// Same pattern as the sort list: single selection, close the panel, store the label,
		// reload page 1.
		disListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				disTxt.setText(disCates.get(arg2).getCatName());
				for (int i = 0; i < disCates.size(); i++) {
					if (i==arg2) {
						disCates.get(i).setSelect(true);
					}else {
						disCates.get(i).setSelect(false);
					}
				}
				disAdapter.refreshData(disCates);
				disIcon.setImageDrawable(getResources().getDrawable(R.drawable.search_drop_icon));
				disLayout.setVisibility(View.GONE);
				selectDis = disCates.get(arg2).getCatName();
				pageIndex = 1;
				getData();
			}
		});
		// Rows 1 to 3 map in getData to distance 1, 3 and 5. Row 0 maps to an empty distance.
		for (int i = 0; i < 4; i++) {
			CategoryBean bean = new CategoryBean();
			if (i==0) {
				bean.setCatName("附近");
				bean.setSelect(true);
			}
			if (i==1) {
				bean.setCatName("1KM");
			}
			if (i==2) {
				bean.setCatName("3KM");
			}
			if (i==3) {
				bean.setCatName("5KM");
			}
			disCates.add(bean);
		}
		// Rows 1 to 3 map in getData to sort 1, 2 and 3. Row 0 maps to an empty sort.
		for (int i = 0; i < 4; i++) {
			CategoryBean bean = new CategoryBean();
			if (i==0) {
				bean.setCatName("智能排序");
				bean.setSelect(true);
			}
			if (i==1) {
				bean.setCatName("销量优先");
			}
			if (i==2) {
				bean.setCatName("好评优先");
			}
			if (i==3) {
				bean.setCatName("距离优先");
			}
			sortCates.add(bean);
		}
		// Picking a parent either clears the filter (row 0) or starts a children lookup whose
		// reply decides what the filter becomes.
		cateListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				for (int i = 0; i < fatherCates.size(); i++) {
					if (i==arg2) {
						fatherCates.get(i).setSelect(true);
					}
					else {
						fatherCates.get(i).setSelect(false);
					}						
				}
				// Cleared so the previous parent's children disappear while the new ones load.
				childCates.clear();
				// The filter is not applied yet. If the parent has children the panel stays open
				// for a child pick. If not, handleJson01 applies pendingCatId.
				if (arg2!=0) {
					getChildCate(fatherCates.get(arg2).getShopCatId());
					pendingCatId = fatherCates.get(arg2).getShopCatId();
					selectCatName = fatherCates.get(arg2).getCatName();
				}
				// Row 0 has no id, so it drops the category filter at once and reloads page 1.
				if (arg2 == 0) {
					typeTxt.setText(fatherCates.get(0).getCatName());
					typeLayout.setVisibility(View.GONE);
					typeIcon.setImageDrawable(getResources().getDrawable(R.drawable.search_drop_icon));
					selectCatId = "";
					pageIndex = 1;
					getData();
				}
				categoryAdapter2.refreshData(childCates);
				categoryAdapter.refreshData(fatherCates);
			}
		});

		// A child pick applies its id directly as the category filter.
		cateListview2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				for (int i = 0; i < childCates.size(); i++) {
					if (i==arg2) {
						childCates.get(i).setSelect(true);
					}
					else {
						childCates.get(i).setSelect(false);
					}						
				}
				typeTxt.setText(childCates.get(arg2).getCatName());
				categoryAdapter2.refreshData(childCates);
				typeLayout.setVisibility(View.GONE);
				typeIcon.setImageDrawable(getResources().getDrawable(R.drawable.search_drop_icon));
				selectCatId = childCates.get(arg2).getShopCatId();
				pageIndex = 1;
				getData();
			}
		});
        xListView = this.findViewById(R.id.search_good_listview);
        adapter = new SearchGoodAdapter(this, lists);
        xListView.setAdapter(adapter);
        xListView.setXListViewListener(this);
        xListView.setPullLoadEnable(true);
        xListView.setPullRefreshEnable(true);
		backImg.setOnClickListener(this);
		searchEdit.setOnClickListener(this);
		typeRel.setOnClickListener(this);
		disRel.setOnClickListener(this);
		sortRel.setOnClickListener(this);
		// Taps on a panel's own background area close that panel through onClick.
		typeLayout.setOnClickListener(this);
		disLayout.setOnClickListener(this);
		sortLayout.setOnClickListener(this);
		// Initial load: page 1 with no distance, sort or category choice.
		getData();
	}

	/**
	 * Builds the search request from the current page, word, city and filter fields. For example,
	 * with pageIndex 2 and the third sort row picked, it sends page=2, limits=10, sort=2.
	 */
	private void getData(){
		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		requestParam.add("page", ""+pageIndex);
		requestParam.add("word", search);
		requestParam.add("limits", pageSize+"");
		requestParam.add("areaId", ProjectApplication.SelectCityId);
		if ("销量优先".equals(selectSort)) {
			requestParam.add("sort", "1");
		} else if("好评优先".equals(selectSort)){
			requestParam.add("sort", "2");
		}else if("距离优先".equals(selectSort)){
			requestParam.add("sort", "3");
		}else {
			requestParam.add("sort", "");
		}

		// Distance filtering and real coordinates are only sent when the located city matches the selected one
		if (TextUtils.isEmpty(ProjectApplication.cityLBS) || ProjectApplication.mlatitude == 0 || ProjectApplication.mlontitude==0
				||	!(ProjectApplication.SelectCityName.contains(ProjectApplication.cityLBS) || ProjectApplication.cityLBS.contains(ProjectApplication.SelectCityName))) {
			// If the located city is empty or either coordinate is 0, or neither city name
			// contains the other, the distance filter is dropped and latitude and longitude are
			// sent as 1. A selected name that contains the located name, or the reverse, counts as
			// a match.
			requestParam.add("distance", "");
			requestParam.add("latitude", ""+1);
			requestParam.add("longitude", ""+1);
		} else {
			// Example: with selectDis "3KM" and matching cities, the request sends distance=3 and
			// the real coordinates.
			if ("1KM".equals(selectDis)) {
				requestParam.add("distance", "1");
			} else if("3KM".equals(selectDis)){
				requestParam.add("distance", "3");
			}else if("5KM".equals(selectDis)){
				requestParam.add("distance", "5");
			}else {
				requestParam.add("distance", "");
			}
			requestParam.add("latitude", ""+ProjectApplication.mlatitude);
			requestParam.add("longitude", ""+ProjectApplication.mlontitude);
		}

		// Without a category id the catid key is left out entirely, not sent empty.
		if (!TextUtils.isEmpty(selectCatId)) {
			requestParam.add("catid", selectCatId);
		}
		// Responses are told apart only by the task name their request was sent with. Every request
		// must set a name that handleJson01 has a branch for.
		taskListener.setTaskName("searchGoods");
		new HttpRequest("http://api.shop.example/api.php//Search/getSearchGoods", requestParam, taskListener).sendGetRequest(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.search_good_title_left_img:
			finish();
			break;
		// Tapping the search text closes this screen and goes back to the previous one.
		case R.id.search_good_title_search_ed:
			finish();
			break;
		case R.id.search_type_Rel:
			// Parents load only while the list is empty. After a failed load it stays empty, so
			// the next open tries again.
			if (fatherCates.size() == 0) {
				getFatherCat();
			}
			// Toggles this panel and shows the up icon while it is open. Opening any panel closes
			// the other two and resets their icons.
			if (typeLayout.getVisibility()==View.GONE) {
				typeLayout.setVisibility(View.VISIBLE);
				typeIcon.setImageDrawable(getResources().getDrawable(R.drawable.search_drop_icon_u));
			}else {
				typeLayout.setVisibility(View.GONE);
				typeIcon.setImageDrawable(getResources().getDrawable(R.drawable.search_drop_icon));
			}
			disLayout.setVisibility(View.GONE);
			sortLayout.setVisibility(View.GONE);
			disIcon.setImageDrawable(getResources().getDrawable(R.drawable.search_drop_icon));
			sortIcon.setImageDrawable(getResources().getDrawable(R.drawable.search_drop_icon));
			break;
		case R.id.search_city_Rel:
			if (disLayout.getVisibility()==View.GONE) {
				disLayout.setVisibility(View.VISIBLE);
				disIcon.setImageDrawable(getResources().getDrawable(R.drawable.search_drop_icon_u));
			}else {
				disLayout.setVisibility(View.GONE);
				disIcon.setImageDrawable(getResources().getDrawable(R.drawable.search_drop_icon));
			}
			disAdapter.refreshData(disCates);
			typeLayout.setVisibility(View.GONE);
			sortLayout.setVisibility(View.GONE);
			typeIcon.setImageDrawable(getResources().getDrawable(R.drawable.search_drop_icon));
			sortIcon.setImageDrawable(getResources().getDrawable(R.drawable.search_drop_icon));
			break;
		case R.id.search_sort_Rel:
			if (sortLayout.getVisibility()==View.GONE) {
				sortLayout.setVisibility(View.VISIBLE);
				sortIcon.setImageDrawable(getResources().getDrawable(R.drawable.search_drop_icon_u));
			}else {
				sortLayout.setVisibility(View.GONE);
				sortIcon.setImageDrawable(getResources().getDrawable(R.drawable.search_drop_icon));
			}
			disAdapter.refreshData(sortCates);
			typeLayout.setVisibility(View.GONE);
			disLayout.setVisibility(View.GONE);
			typeIcon.setImageDrawable(getResources().getDrawable(R.drawable.search_drop_icon));
			disIcon.setImageDrawable(getResources().getDrawable(R.drawable.search_drop_icon));
			break;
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
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		// On the first pull the stamp is still 0, so it is set to now before being described.
		// Later pulls show the time of the previous pull, and then the stamp is updated.
		if(0==lastrefreshTime)
		{
			lastrefreshTime =System.currentTimeMillis();
		}
		refreshTime = TimeUtil.getDescriptionTimeFromTimestamp(lastrefreshTime);
		xListView.setRefreshTime(refreshTime);
		lastrefreshTime =System.currentTimeMillis();
		pageIndex = 1;
		getData();
		xListView.stopRefresh();
	}

	@Override
	public void onLoadMore() {
		// The page advances only when the last reply reported a next page. stopLoadMore runs
		// either way, so the footer never stays in its loading state.
		if (hanNext) {
			pageIndex++;
			getData();
		}
		xListView.stopLoadMore();
	}

	/**
	 * Fetches first-level categories with no parameters. The reply is handled in the getFatherCat
	 * branch of handleJson01.
	 */
	private void getFatherCat(){
		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		taskListener.setTaskName("getFatherCat");
		new HttpRequest("http://api.shop.example/api.php//Shop/getShopCatFirstList", requestParam, taskListener).sendGetRequest(this);

	}

	/**
	 * Uses the same endpoint as getFatherCat, and the shopCatId parameter makes it return that
	 * parent's children.
	 */
	private void getChildCate(String shopCatId){
		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		taskListener.setTaskName("getChildCate");
		requestParam.add("shopCatId", shopCatId);
		new HttpRequest("http://api.shop.example/api.php//Shop/getShopCatFirstList", requestParam, taskListener).sendGetRequest(this);
	}

	/**
	 * Dispatches on the task name the reply's request was sent with.
	 */
	@Override
	protected void handleJson01(String json) {
		super.handleJson01(json);
		// An empty reply is ignored, so lists, panels and paging stay as they were.
		if (!TextUtils.isEmpty(json)) {
			if (Common.IsDebug) {
				Log.d("debugtag", json);
			}
			// A parse failure, a missing field, or a missing code (its null Integer fails when
			// unboxed for the comparison) lands in the catch, which only prints the stack trace.
			try {
				JSONObject jo = JSONObject.parseObject(json);
				if ("getFatherCat".equals(taskListener.getTaskName())) {
					if (jo.getInteger("code")==200) {
						// Cleared first so repeated loads do not duplicate rows. The id-less
						// all-categories entry is then prepended and selected ahead of the server
						// list.
						fatherCates.clear();
						categoryAdapter.refreshData(fatherCates);
						CategoryBean bean = new CategoryBean();
						bean.setCatName("全部分类");
						bean.setSelect(true);
						fatherCates.add(bean);
						fatherCates.addAll(JSON.parseArray(jo.getJSONArray("data").
								toString(), CategoryBean.class));
						categoryAdapter.refreshData(fatherCates);

					}else {
						Toast.makeText(this, jo.getString("message"), Toast.LENGTH_SHORT).show();
					}
				}else if("getChildCate".equals(taskListener.getTaskName())){
					if (jo.getInteger("code")==200) {
						childCates.clear();
						categoryAdapter2.refreshData(childCates);
						// After this assignment the adapter gets the new list through refreshData,
						// and the child click handler reads it through the field.
						childCates = JSON.parseArray(jo.getJSONArray("data").
								toString(), CategoryBean.class);
						categoryAdapter2.refreshData(childCates);
						// A parent without children acts as the filter itself. Its id, kept on
						// click, becomes the filter, so the panel closes and page 1 reloads.
						if (childCates.size()==0) {

							// The parent picked on click acts as the filter itself: its saved id
							// and name are applied, the panel closes and page 1 reloads.
							selectCatId = pendingCatId;
							typeTxt.setText(selectCatName);
							typeLayout.setVisibility(View.GONE);
							typeIcon.setImageDrawable(getResources().getDrawable(R.drawable.search_drop_icon));
							pageIndex = 1;
							this.getData();
						}
					}else {
						Toast.makeText(this, jo.getString("message"), Toast.LENGTH_SHORT).show();
					}
				}else if ("searchGoods".equals(taskListener.getTaskName())) {
					if (jo.getInteger("code")==200) {
						// Decides whether onLoadMore may ask for the next page.
						hanNext = jo.getJSONObject("data").getJSONObject("pageInfo").getBooleanValue("nextPage");
						// Page 1 replaces the list and later pages append to it. For example,
						// loading page 2 after a first page of 10 items gives 20 rows.
						if (pageIndex == 1) {
							lists = JSON.parseArray(jo.getJSONObject("data").getJSONArray("shopInfo").toString(),
									ShopBean.class);
						}else {
							lists.addAll(JSON.parseArray(jo.getJSONObject("data").
								getJSONArray("shopInfo").toString(), ShopBean.class));
						}
						// Shows the no-data view only when the combined list is empty, and hides
						// it otherwise.
						if (lists.size() == 0) {
							showNoDada("未搜到相关内容");
						}else {
							dismissNoDada();
						}
						adapter.refreshData(lists);
					}else {
						// A non-200 search reply shows the no-data view but leaves the previous
						// rows in the adapter.
						showNoDada("未搜到相关内容");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
