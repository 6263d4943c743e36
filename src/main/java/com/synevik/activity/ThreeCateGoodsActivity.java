/*
 * Shows a grid of goods for the category id passed in the intent, fetched one page at a time from
 * the goods-list path, or from the market path when a "from" extra is present. onCreate builds the
 * views and then requests page 1. The sort tabs, pull-down refresh and the load-more footer each
 * set the shared paging fields (pageIndex, selectType, isLoadMore, isRefresh) before calling
 * getThreeCateGood again. handleJson01 reads the reply: isLoadMore decides whether the page
 * replaces goodsLists or is appended to it, and the server's nextPage flag goes into hasNext,
 * which the footer click checks.
 */
package com.synevik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.synevik.R;
import com.synevik.adapter.ThreeCateGoodsAdapter;
import com.synevik.bean.OnlineGoodBean;
import com.synevik.http.HttpRequest;
import com.synevik.http.HttpRequestParamManager;
import com.synevik.util.TimeUtil;
import com.synevik.util.Util;
import com.synevik.view.MyGridView;
import com.synevik.view.PullDownElasticImp;
import com.synevik.view.PullDownScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 三级菜单获取到的产品列表
 */
public class ThreeCateGoodsActivity extends BaseActivity implements View.OnClickListener, 
								PullDownScrollView.RefreshListener{

	private ImageView backImg;
	private TextView searchTxt;
	private TextView default_tab, sale_tab , price_tab;//排序分类
	private MyGridView goodsGV;
	private ThreeCateGoodsAdapter adapter;
	/**
	 * The adapter is built on this list, and item clicks index into it, so every change to it is
	 * followed by adapter.refreshData.
	 */
	private List<OnlineGoodBean> goodsLists = new ArrayList<OnlineGoodBean>();
	/**
	 * Sent as "sort": empty for the default order, "1" for sales and "2" for price, as set by the
	 * tab clicks.
	 */
	private String selectType = "" ;
	//上下啦
	private PullDownScrollView mPullDownScrollView;
	private String refreshTime;
	private long lastrefreshTime;
	/**
	 * Set by onRefresh, and it makes handleJson01 update the refresh header with a time
	 * description.
	 */
	private Boolean isRefresh = false ;
	/**
	 * True only for a footer-requested page, so that its reply is appended instead of replacing
	 * the list.
	 */
	private Boolean isLoadMore =  false;
	private String cateId;
	/**
	 * Copied from the reply's nextPage flag; while false, footer taps send no request.
	 */
	private Boolean hasNext = false ;
	//loadmore
	private LinearLayout loadMoreLayout;
	private TextView loadMoreTextView;
	private ProgressBar loadMorePB;
	/**
	 * 每次请求数据的数量
	 */
	private int pageSize = 10;
	/**
	 * A 1-based page number sent as "pwdpage". Sort changes and refresh reset it to 1, and each
	 * accepted footer tap adds one.
	 */
	private int pageIndex = 1;
	
	/**
	 * Appended to the base host in getThreeCateGood; onCreate replaces it when the "from" extra is
	 * non-empty.
	 */
	private String URL = "/NewVersionApp/getGoodsList/getGoodsList";
	private String  from ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.three_cate_goods_layout);
		
		cateId = getIntent().getStringExtra("cateId");
		from = getIntent().getStringExtra("from");
		// Only whether "from" is empty matters; its value is not used further.
		if(!TextUtils.isEmpty(from)){
			URL = "/NewVersionApp/getMarketGoodsList";
		}
		initNoDataView();
		initTitileView();
		initView();
		getThreeCateGood();
	}
	
	/**
	 * Builds the query from the current paging state and sets the task name before sending, so
	 * handleJson01 recognises the reply. For example, the second page sorted by price sends
	 * sort=2, pwdpage=2 and requestnum=10.
	 */
	private void getThreeCateGood() {
		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		requestParam.add("catid", cateId);
		requestParam.add("sort", selectType);
		requestParam.add("upordown", "2");
		requestParam.add("pwdpage", pageIndex+"");
		requestParam.add("requestnum", pageSize+"");
		
		taskListener.setTaskName("getThreeCatGoods");
		HttpRequest request = new HttpRequest("http://api.shop.example/api.php/"+URL, requestParam, taskListener);
		request.sendGetRequest(this);
		
	}
	
	
	@Override
	public void initView() {
		super.initView();

		backImg = findViewById(R.id.good_three_category_back_img);
		searchTxt = findViewById(R.id.good_three_category_search);
		default_tab = findViewById(R.id.good_three_category_sort);
		sale_tab = findViewById(R.id.good_three_category_sort_sale);
		price_tab = findViewById(R.id.good_three_category_sort_price);
		
		mPullDownScrollView = findViewById(R.id.refresh_root);
		mPullDownScrollView.setRefreshListener(this);
		mPullDownScrollView.setPullDownElastic(new PullDownElasticImp(this));
		
		//加载更多
		loadMoreLayout = findViewById(R.id.load_more_layout);
		loadMorePB = findViewById(R.id.load_more_pb);
		loadMoreTextView = findViewById(R.id.load_more_txt);
		loadMoreLayout.setOnClickListener(this);
		
		backImg.setOnClickListener(this);
		searchTxt.setOnClickListener(this);
		default_tab.setOnClickListener(this);
		sale_tab.setOnClickListener(this);
		price_tab.setOnClickListener(this);
		
		goodsGV = findViewById(R.id.good_three_category_gv);
		adapter = new ThreeCateGoodsAdapter(this, goodsLists);
		goodsGV.setAdapter(adapter);
		goodsGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

			    // arg2 is the grid position, which is also the index into goodsLists, because the
			    // adapter shows that list in order.
			    Intent intent = new Intent(ThreeCateGoodsActivity.this,OnlieGoodsInfoActivity.class);
			    intent.putExtra("id", goodsLists.get(arg2).getGoodsId());
			    startActivity(intent);
				
			}
		});
		
	}
	@Override
	public void initTitileView() {
		super.initTitileView();
	}
	
	@Override
	public void initNoDataView() {
		super.initNoDataView();
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.load_more_layout://加载更多
			if (hasNext) {
				// The footer text doubles as a state flag: only the idle text starts a request, so
				// taps made while the loading text shows do not fetch the same page twice.
				if ("点击加载更多".equals(loadMoreTextView.getText().toString())) {
					isLoadMore = true;
					// The index is raised before the request, so from page 1 the next call asks
					// for page 2.
					pageIndex += 1;
					loadMoreTextView.setText("正在加载中……");
					loadMorePB.setVisibility(View.VISIBLE);
					getThreeCateGood();
				}
			} else {
				loadMoreTextView.setText("没有更多数据了");
				loadMorePB.setVisibility(View.GONE);
			}

			break;
		case R.id.good_three_category_back_img:
			finish();
			break;

		case R.id.good_three_category_search://搜索
			Util.openActivityR2L(this,OnlineSearchHistoryActivity.class);
			break;
		case R.id.good_three_category_sort://默认排序
			  // Resetting to page 1 with isLoadMore false makes the reply replace the current
			  // list.
			  selectType = "";//1销量  2价格
			  isLoadMore = false;
			  pageIndex = 1;
			  default_tab.setBackgroundResource(R.drawable.order_list_top_bar_d);
			  sale_tab.setBackgroundResource(R.drawable.order_list_top_bar_u);
			  price_tab.setBackgroundResource(R.drawable.order_list_top_bar_u);
			  getThreeCateGood();
			break;
		case R.id.good_three_category_sort_sale://销量
			selectType = "1";//1销量  2价格
			isLoadMore = false;
			pageIndex = 1;
			 default_tab.setBackgroundResource(R.drawable.order_list_top_bar_u);
			  sale_tab.setBackgroundResource(R.drawable.order_list_top_bar_d);
			  price_tab.setBackgroundResource(R.drawable.order_list_top_bar_u);
			  getThreeCateGood();
			break;

		case R.id.good_three_category_sort_price://价格
			selectType = "2";//1销量  2价格
			isLoadMore = false;
			pageIndex = 1;
			 default_tab.setBackgroundResource(R.drawable.order_list_top_bar_u);
			 sale_tab.setBackgroundResource(R.drawable.order_list_top_bar_u);
			  price_tab.setBackgroundResource(R.drawable.order_list_top_bar_d);
			  getThreeCateGood();

			break;
		default:
			break;
		}
	}
	@Override
	public void onRefresh(PullDownScrollView view) {
		isRefresh=true;
		isLoadMore = false;
		pageIndex=1;
		// The list is emptied at once, and page 1 is requested, so the grid stays blank until the
		// reply arrives.
		goodsLists.clear();
		adapter.refreshData(goodsLists);
		getThreeCateGood();
		loadMoreTextView.setText("点击加载更多");
		loadMorePB.setVisibility(View.GONE);
		// Ends the pull gesture right away with a fixed label; handleJson01 calls finishRefresh
		// again with a time description once the reply arrives.
		mPullDownScrollView.finishRefresh("asd");
	}
	@Override
	protected void handleJson01(String json) {
		super.handleJson01(json);
		 try {
			JSONObject jo = JSONObject.parseObject(json);
				if ("getThreeCatGoods".equals(taskListener.getTaskName())) {
					 if (isRefresh) {
			                // On the first refresh there is no earlier time, so the current time
			                // is used for the description.
			                if (lastrefreshTime == 0) {
			                    lastrefreshTime = System.currentTimeMillis();
			                }
			                refreshTime = TimeUtil
			                        .getDescriptionTimeFromTimestamp(lastrefreshTime);
			                if (lastrefreshTime == 0) {
			                    refreshTime = "";
			                }
			                mPullDownScrollView.finishRefresh(refreshTime);
			                // Stores the time of this refresh, so the next refresh can describe
			                // how long ago this one happened.
			                lastrefreshTime = System.currentTimeMillis();
			            }
					// For a fresh page (sort, refresh or first load) the old items are dropped, so
					// that page 1 replaces them instead of stacking.
					if (!isLoadMore) {
						goodsLists.clear();
						adapter.refreshData(goodsLists);
					}
					if(jo.getInteger("code")==200){
						loadMoreLayout.setVisibility(View.VISIBLE);
						JSONObject data = jo.getJSONObject("data");
						goodsLists.addAll(JSON.parseArray(data
									.getJSONArray("goodsList").toString(), OnlineGoodBean.class));
						adapter.refreshData(goodsLists);
						// getBooleanValue yields false when nextPage is missing, which ends
						// paging.
						hasNext = data.getBooleanValue("nextPage");
						if (!hasNext) {
							loadMoreTextView.setText("没有更多数据了");
							loadMorePB.setVisibility(View.GONE);
						} else {
							loadMoreTextView.setText("点击加载更多");
							loadMorePB.setVisibility(View.GONE);
						}
						// The check runs on the merged list, so the empty view appears only when
						// no page has returned any items.
						if(goodsLists.size()>0){
							dismissNoDada();
						}else{
							showNoDada("暂无产品");
							loadMoreTextView.setText("");
						}
					}else{
						// On a non-200 code the server message is shown and the footer is hidden;
						// for a fresh page the list was already cleared above.
						Toast.makeText(this, jo.getString("message"), Toast.LENGTH_SHORT).show();
						loadMoreLayout.setVisibility(View.GONE);
					}
				}
		 } catch (Exception e) {
			 // A parse failure or a missing field is only printed, and no view is reset here.
			 e.printStackTrace();
		}
	 
	 
	}

}
