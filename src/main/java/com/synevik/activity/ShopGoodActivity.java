/*
 * Shows one shop's goods in a pull-to-refresh, paged list that can be filtered by category, search
 * text and sort order. Every filter change clears the list, sets pageIndex back to 1 and calls
 * getData, which builds its GET parameters from the shared filter fields. Replies come back
 * through handleJson01, which routes each one by the task name stored on the shared taskListener.
 * Categories load lazily: parent categories are fetched when the type panel is first opened, and
 * tapping a parent fetches its children. onLoadMore only moves to the next page when the last
 * goods reply reported one.
 */
package com.synevik.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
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
import com.synevik.adapter.ShopGoodsAdapter;
import com.synevik.bean.CategoryBean;
import com.synevik.bean.ShopgoodBean;
import com.synevik.config.Common;
import com.synevik.http.HttpRequest;
import com.synevik.http.HttpRequestParamManager;
import com.synevik.list.XListView;
import com.synevik.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 店铺商品分类搜索列表
 */
public class ShopGoodActivity extends BaseActivity implements View.OnClickListener,XListView.IXListViewListener{
	private XListView xListView;
	private ShopGoodsAdapter adapter;
	private ImageView typeIcon;
	private ImageView sortIcon;
	private TextView typeTxt;
	private TextView sortTxt;
	private RelativeLayout typeRel;
	private RelativeLayout sortRel;
	private LinearLayout typeLayout;
	private LinearLayout sortLayout;
	private EditText searchEdit;
	private ListView cateListview;
	private ListView cateListview2;
	private ListView sortListView;
	private ImageView backImg;
	private DisAdapter sortAdapter;
	private CategoryAdapter categoryAdapter;
	private ChildCategoryAdapter categoryAdapter2;
	/**
	 * Index 0 is always the synthetic "all categories" entry that handleJson01 inserts, which is
	 * why a tap on position 0 clears the category filter.
	 */
	private List<CategoryBean> fatherCates = new ArrayList<CategoryBean>();
	/**
	 * handleJson01 replaces this with a new list object, so handlers must read the field each time
	 * rather than keep a reference to it.
	 */
	private List<CategoryBean> childCates = new ArrayList<CategoryBean>();
	/**
	 * Four fixed sort entries. Their label text is also the key that getData maps to an orderby
	 * value.
	 */
	private List<CategoryBean> sortCates = new ArrayList<CategoryBean>();
	private String search = "";
	/**
	 * A page-1 reply replaces this list object; later pages append to it.
	 */
	private List<ShopgoodBean> lists = new ArrayList<ShopgoodBean>();
	/**
	 * Zero until the first pull-to-refresh. After that it holds the time of the previous pull.
	 */
	private long lastrefreshTime;
	private String refreshTime;
	private int pageIndex = 1;
	private String pageSize = "10";
	/**
	 * Taken from pageInfo.nextPage in the last goods reply. It stays false until then, so
	 * load-more does nothing before the first reply arrives.
	 */
	private boolean hasNext = false;
	private String selectCatName;
	/**
	 * Null or empty means getData sends no category filter.
	 */
	private String selectCatId;
	/**
	 * Stays null until a sort is tapped, and until then getData sends no orderby parameter at all.
	 */
	private String selectSort;
	private String shopId = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_good_layout);
		// Read before initView, because initView ends by calling getData, which sends shopId.
		shopId = getIntent().getStringExtra("shopID");
		initTitileView();
		initView();
		initNoDataView();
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
		searchEdit.clearFocus();
		typeRel = findViewById(R.id.search_type_Rel);
		sortRel = findViewById(R.id.search_sort_Rel);
		typeTxt = findViewById(R.id.search_type_txt);
		sortTxt = findViewById(R.id.search_sort_txt);
		typeIcon = findViewById(R.id.search_type_txt_drop);
		sortIcon = findViewById(R.id.search_sort_txt_drop);
		typeLayout = findViewById(R.id.search_good_type_layout);
		sortLayout = findViewById(R.id.search_good_sort_layout);
		cateListview = findViewById(R.id.shop_category_list);
		cateListview2 = findViewById(R.id.shop_category2_list);
		sortListView = findViewById(R.id.shop_sort_list);
		
		// The adapters wrap the same list objects the click handlers change, so each change is
		// followed by refreshData.
		categoryAdapter = new CategoryAdapter(this, fatherCates);
		categoryAdapter2 = new ChildCategoryAdapter(this, childCates);
		sortAdapter = new DisAdapter(this, sortCates);
		sortListView.setAdapter(sortAdapter);
		cateListview.setAdapter(categoryAdapter);
		cateListview2.setAdapter(categoryAdapter2);
		
		// Marks only the tapped sort as selected, shows its label, closes the panel and reloads
		// from page 1.
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				sortTxt.setText(sortCates.get(arg2).getCatName());
				for (int i = 0; i < sortCates.size(); i++) {
					if(i == arg2){
						sortCates.get(i).setSelect(true);
					}else{
						sortCates.get(i).setSelect(false);
					}
				}
				
				sortAdapter.refreshData(sortCates);
				sortIcon.setImageDrawable(getResources().getDrawable(R.drawable.search_drop_icon));
				sortLayout.setVisibility(View.GONE);
				selectSort = sortCates.get(arg2).getCatName(); 
				lists.clear();
				adapter.refreshData(lists);
				pageIndex = 1;
				getData();
			}
		});
		
		
		// The labels must match the strings getData compares exactly, or the sort falls through to
		// an empty orderby.
		for (int i = 0; i < 4; i++) {
			CategoryBean bean = new CategoryBean();
			if(i == 0){
				bean.setCatName("智能排序");
				bean.setSelect(true);
			}
			if(i == 1){
				bean.setCatName("销量优先");
			}
			if(i == 2){
				bean.setCatName("好评优先");
			}
			if(i == 3){
				bean.setCatName("价格优先");
			}
			sortCates.add(bean);
		}
		
		// Moves the selection mark in the parent list to the tapped row.
		cateListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				for (int i = 0; i < fatherCates.size(); i++) {
					if(i==arg2){
						fatherCates.get(i).setSelect(true);
					}else{
						fatherCates.get(i).setSelect(false);
					}
				}
				
				childCates.clear();
				// For a real parent this only requests its children and records the filter; no
				// goods are loaded here. handleJson01 reloads the goods only if the parent turns
				// out to have no children.
				if(arg2 != 0){
					childCates.clear();
					getChild(fatherCates.get(arg2).getShopsCatId());
					selectCatId = fatherCates.get(arg2).getShopsCatId();
					selectCatName = fatherCates.get(arg2).getCatName();
				}
				// The "all" entry closes the panel, clears the category filter and reloads.
				if(arg2 == 0){
					typeTxt.setText(fatherCates.get(0).getCatName());
					typeLayout.setVisibility(View.GONE);
					typeIcon.setImageDrawable(getResources().getDrawable(R.drawable.search_drop_icon));
					selectCatId = "";
					lists.clear();
					adapter.refreshData(lists);
					pageIndex = 1;
					getData();
				}
				categoryAdapter2.refreshData(childCates);
				categoryAdapter.refreshData(fatherCates);
			}
		});
		
		// A child tap makes that child the filter and reloads from page 1.
		cateListview2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				for (int i = 0; i < childCates.size(); i++) {
					if(i==arg2){
						childCates.get(i).setSelect(true);
					}else{
						childCates.get(i).setSelect(false);
					}
				}
				
				typeTxt.setText(childCates.get(arg2).getCatName());
				categoryAdapter2.refreshData(childCates);
				typeLayout.setVisibility(View.GONE);
				typeIcon.setImageDrawable(getResources().getDrawable(R.drawable.search_drop_icon));
				selectCatId = childCates.get(arg2).getShopsCatId();
				lists.clear();
				adapter.refreshData(lists);
				pageIndex = 1;
				getData();
			}
		});
		xListView = findViewById(R.id.search_good_listview);
		adapter = new ShopGoodsAdapter(this, lists);
		xListView.setAdapter(adapter);
		xListView.setXListViewListener(this);
		xListView.setPullLoadEnable(true);
		xListView.setPullRefreshEnable(true);
		
		backImg.setOnClickListener(this);
		typeRel.setOnClickListener(this);
		sortRel.setOnClickListener(this);
		typeLayout.setOnClickListener(this);
		sortLayout.setOnClickListener(this);
		// First load, with no category, search or sort filter set.
		lists.clear();
		adapter.refreshData(lists);
		getData();
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, final int arg2,
					long arg3) {
				// position is offset by the list header
				Intent intent = new Intent(ShopGoodActivity.this, GoodInfoActivity.class);
				intent.putExtra("goodid", lists.get(arg2-1).getGoodsId());
				startActivity(intent);
			}
		});
		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Reacts to either the keyboard's search action or a hardware search key; an empty
				// box clears the search term.
				if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)) {
					InputMethodManager imm = (InputMethodManager) searchEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					if(TextUtils.isEmpty(searchEdit.getText().toString())){
						search = "";
					}else{
						search = searchEdit.getText().toString();
					}
					lists.clear();
					adapter.refreshData(lists);
					pageIndex = 1;
					getData();
					return true;
				}
				// Returning false leaves other editor actions to the default handling.
				return false;
			}
		});
	}
	
	/**
	 * Example: pageIndex 2, search "tea", price sort and no category send shopId, goodsnum=10,
	 * page=2, goodsname=tea and orderby=shopPrice.
	 */
	private void getData() {
		showLoadngDialog();
		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		requestParam.add("shopId", shopId);
		requestParam.add("goodsnum", pageSize);
		requestParam.add("page", pageIndex+"");
		if(!TextUtils.isEmpty(selectCatId)){
			requestParam.add("cartsign", selectCatId);
		}
		if(!TextUtils.isEmpty(search)){
			requestParam.add("goodsname", search);
		}
		
		if(!TextUtils.isEmpty(selectSort)){
			if("销量优先".equals(selectSort)){
				requestParam.add("orderby", "saleCount");
			}else if("好评优先".equals(selectSort)){
				requestParam.add("orderby", "point");
			}else if("价格优先".equals(selectSort)){
				requestParam.add("orderby", "shopPrice");
			}else{
				// The first, default sort label sends an empty orderby once any sort has been
				// tapped.
				requestParam.add("orderby", "");
			}
		}
		
		// The name is stored on the shared listener before sending, and handleJson01 reads it back
		// to decide how to parse the reply.
		taskListener.setTaskName("getShopGoods");
		HttpRequest request = new HttpRequest("http://api.shop.example/api.php//Goods/getselfmanagegoods", requestParam, taskListener);
		request.sendGetRequest(this);
	}

	@Override
	public void onClick(View arg0) {
		super.onClick(arg0);
		switch (arg0.getId()) {
		case R.id.search_good_title_left_img:
			finish();
			break;
		case R.id.search_type_Rel:
			// Parent categories are requested only while the list is empty, that is on the first
			// opening or after a failed fetch.
			if(fatherCates.size() == 0){
				getFather();
			}
			// Toggles this panel; the lines after it always close the other panel so at most one
			// is open.
			if(typeLayout.getVisibility() == View.GONE){
				typeLayout.setVisibility(View.VISIBLE);
				typeIcon.setImageDrawable(getResources().getDrawable(R.drawable.search_drop_icon_u));
			}else{
				typeLayout.setVisibility(View.GONE);
				typeIcon.setImageDrawable(getResources().getDrawable(R.drawable.search_drop_icon));
			}
			sortLayout.setVisibility(View.GONE);
			sortIcon.setImageDrawable(getResources().getDrawable(R.drawable.search_drop_icon));
			break;
		case R.id.search_sort_Rel:
			if(sortLayout.getVisibility() == View.GONE){
				sortLayout.setVisibility(View.VISIBLE);
				sortIcon.setImageDrawable(getResources().getDrawable(R.drawable.search_drop_icon_u));
			}else{
				sortLayout.setVisibility(View.GONE);
				sortIcon.setImageDrawable(getResources().getDrawable(R.drawable.search_drop_icon));
			}
			typeLayout.setVisibility(View.GONE);
			typeIcon.setImageDrawable(getResources().getDrawable(R.drawable.search_drop_icon));
			break;
		// A tap on the open panel's backdrop closes it.
		case R.id.search_good_type_layout:
			typeLayout.setVisibility(View.GONE);
			typeIcon.setImageDrawable(getResources().getDrawable(R.drawable.search_drop_icon));
			sortIcon.setImageDrawable(getResources().getDrawable(R.drawable.search_drop_icon));
			break;
		case R.id.search_good_dis_layout:
			typeIcon.setImageDrawable(getResources().getDrawable(R.drawable.search_drop_icon));
			sortIcon.setImageDrawable(getResources().getDrawable(R.drawable.search_drop_icon));
			break;
		case R.id.search_good_sort_layout:
			sortLayout.setVisibility(View.GONE);
			typeIcon.setImageDrawable(getResources().getDrawable(R.drawable.search_drop_icon));
			sortIcon.setImageDrawable(getResources().getDrawable(R.drawable.search_drop_icon));
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		lists.clear();
		adapter.refreshData(lists);
		// The first pull has no earlier time, so "now" is shown. Later pulls show the previous
		// pull's time, and the stamp is updated after it is displayed.
		if (lastrefreshTime == 0) {
			lastrefreshTime = System.currentTimeMillis();
		}
		refreshTime = TimeUtil.getDescriptionTimeFromTimestamp(lastrefreshTime);
		xListView.setRefreshTime(refreshTime);
		lastrefreshTime = System.currentTimeMillis();
		pageIndex = 1;
		getData();
		xListView.stopRefresh();
	}

	@Override
	public void onLoadMore() {
		// pageIndex advances only when the server said more exists. stopLoadMore runs either way
		// to hide the footer.
		if(hasNext){
			pageIndex = pageIndex+1;
			getData();
		}
		xListView.stopLoadMore();
	}
	
	/**
	 * Parent categories for this shop; the reply is handled under "getFather".
	 */
	private void getFather(){
		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		requestParam.add("shopId", shopId);
		taskListener.setTaskName("getFather");
		HttpRequest request = new HttpRequest("http://api.shop.example/api.php//Shop/getSelfShopsCat", requestParam, taskListener);
		request.sendGetRequest(this);
	}
	
	/**
	 * The same endpoint as getFather, narrowed by shopCatId to one parent's children.
	 */
	private void getChild(String shopCatId){
		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		requestParam.add("shopId", shopId);
		requestParam.add("shopCatId", shopCatId);
		taskListener.setTaskName("getChild");
		requestParam.add("shopCatId", shopCatId);
		HttpRequest request = new HttpRequest("http://api.shop.example/api.php//Shop/getSelfShopsCat", requestParam, taskListener);
		request.sendGetRequest(this);	
	}
	@Override
	protected void handleJson01(String json) {
		super.handleJson01(json);
		// Runs for every reply, including category replies whose requests did not show the dialog.
		dismissLoadingDialog();
		// An empty reply is ignored and leaves all lists unchanged.
		if(!TextUtils.isEmpty(json)){
			if(Common.IsDebug){
				Log.d("playking", json);
			}
			try {
				JSONObject jo = JSONObject.parseObject(json);
				// A goods reply carries an object as data; other replies are routed by the
				// task name their request was sent with.
				String task = jo.get("data") instanceof JSONObject ? "getShopGoods" : taskListener.getTaskName();
				if("getFather".equals(task)){
					// Code 200 means success; any other code shows the server's message.
					if(jo.getInteger("code") == 200){
						fatherCates.clear();
						categoryAdapter.refreshData(fatherCates);
						// The synthetic "all" entry goes first and starts selected, and the
						// server's categories follow it.
						CategoryBean bean = new CategoryBean();
						bean.setCatName("全部分类");
						bean.setSelect(true);
						fatherCates.add(bean);
						fatherCates.addAll(JSON.parseArray(jo.getJSONArray("data").toString(), CategoryBean.class));
						categoryAdapter.refreshData(fatherCates);
					}else{
						Toast.makeText(ShopGoodActivity.this, jo.getString("message"), Toast.LENGTH_SHORT).show();
					}
				}else if("getChild".equals(task)){
					if(jo.getInteger("code") == 200){
						childCates.clear();
						categoryAdapter2.refreshData(childCates);
						// Swaps in a freshly parsed list and hands that new object to the adapter.
						childCates = JSON.parseArray(jo.getJSONArray("data").toString(), CategoryBean.class);
						categoryAdapter2.refreshData(childCates);
						// A parent with no children acts as the filter itself. selectCatId was
						// already set in the click handler, so the panel closes and goods reload.
						if(childCates.size() == 0){
							typeTxt.setText(selectCatName);
							typeLayout.setVisibility(View.GONE);
							typeIcon.setImageDrawable(getResources().getDrawable(R.drawable.search_drop_icon));
							lists.clear();
							adapter.refreshData(lists);
							pageIndex = 1;
							getData();
						}
					}else{
						Toast.makeText(ShopGoodActivity.this, jo.getString("message"), Toast.LENGTH_SHORT).show();
					}
				}else if("getShopGoods".equals(task)){
					if(jo.getInteger("code") == 200){
						// Read from every successful reply so onLoadMore knows whether to ask for
						// another page.
						hasNext = jo.getJSONObject("data").getJSONObject("pageInfo").getBooleanValue("nextPage");
						// Page 1 replaces the list; later pages append, so 10 items plus a second
						// page of 10 gives 20.
						if(pageIndex == 1){
							lists = JSON.parseArray(jo.getJSONObject("data").getJSONArray("selfmanage").toString(), ShopgoodBean.class);
						}else{
							lists.addAll(JSON.parseArray(jo.getJSONObject("data").getJSONArray("selfmanage").toString(), ShopgoodBean.class));
						}
						adapter.refreshData(lists);
						// The empty-list placeholder appears only when the combined list is empty.
						if(lists.size() == 0){
							showNoDada("没有商品");
						}else{
							dismissNoDada();
						}
					}else{
						// On a failed goods reply the placeholder is shown, although any rows
						// already loaded stay in the list.
						showNoDada("没有商品");
						Toast.makeText(ShopGoodActivity.this, jo.getString("message"), Toast.LENGTH_SHORT).show();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
