/*
 * Shows paged search results for the term passed in the "word" extra, and lets the user switch
 * sort order, pull down to reload and tap a footer to load the next page. Every fetch goes through
 * getSearachData, which sends the current word, sort type and page. The response comes back to
 * handleJson01 tagged "getSearachData". The click and refresh handlers set isRefresh, isLoadMore,
 * pageIndex and selectType before a fetch. handleJson01 reads them to decide whether to replace or
 * extend goodsLists, and sets hasNext and the footer text.
 */
package com.synevik.activity;

import android.content.Intent;
import android.os.Bundle;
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
import com.synevik.view.MyGridView;
import com.synevik.view.PullDownElasticImp;
import com.synevik.view.PullDownScrollView;

import java.util.ArrayList;
import java.util.List;

public class OnlineSearchResultActivity extends BaseActivity implements
		View.OnClickListener, PullDownScrollView.RefreshListener {

	private TextView searchTxt, default_tab, sale_tab, price_tab;
	private MyGridView goodsGV;
	private ImageView backImg;
	private ThreeCateGoodsAdapter adapter;
	private List<OnlineGoodBean> goodsLists = new ArrayList<OnlineGoodBean>();
	private String word;
	private String selectType = "";// ""：默认，1：销量，2：价格
	private Boolean isRefresh = false, isLoadMore = false;
	// isRefresh是否刷新，isLoadMore是否加载更多，hasNext是否有下一页
	private Boolean hasNext = false;
	private PullDownScrollView mPullDownScrollView;
	private String refreshTime;
	/**
	 * Milliseconds of the last refresh response, zero until the first one, and used to build the
	 * time label passed to the pull-down view.
	 */
	private long lastrefreshTime;
	/**
	 * pageIndex is 1-based and is sent as pwdpage; pageSize is sent as requestnum.
	 */
	private int pageSize = 10, pageIndex = 1;
	private LinearLayout loadMoreLayout;
	private ProgressBar loadMorePB;
	private TextView loadMoreTextView;
	/**
	 * Path appended to the base address in getSearachData.
	 */
	private String URL = "/NewVersionApp/searchOnlineGoods";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.three_cate_goods_layout);
		// Read before initView, which shows it in the search label, and before the first fetch.
		word = getIntent().getStringExtra("word");
		initNoDataView();
		initTitileView();
		initView();
		// First page with the default sort; no flag is set, so handleJson01 replaces the list.
		getSearachData();
	}

	private void getSearachData() {
		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		// All values go out as strings; sort carries selectType, while upordown is always "2"
		// here.
		requestParam.add("keywords", word);
		requestParam.add("sort", selectType);
		requestParam.add("upordown", "2");
		requestParam.add("pwdpage", pageIndex + "");
		requestParam.add("requestnum", pageSize + "");
		// handleJson01 matches on this task name to know the response is a search result.
		taskListener.setTaskName("getSearachData");

		new HttpRequest("http://api2.mall.example/api.php/" + URL, requestParam, taskListener)
				.sendGetRequest(this);

	}

	@Override
	public void initView() {
		super.initView();
		backImg = findViewById(R.id.good_three_category_back_img);
		searchTxt = findViewById(R.id.good_three_category_search);
		searchTxt.setText(word);
		default_tab = findViewById(R.id.good_three_category_sort);
		sale_tab = findViewById(R.id.good_three_category_sort_sale);
		price_tab = findViewById(R.id.good_three_category_sort_price);

		mPullDownScrollView = findViewById(R.id.refresh_root);
		mPullDownScrollView.setRefreshListener(this);
		mPullDownScrollView
				.setPullDownElastic(new PullDownElasticImp(this));

		// 加载更多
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
		adapter = new ThreeCateGoodsAdapter(OnlineSearchResultActivity.this,
				goodsLists);
		goodsGV.setAdapter(adapter);
		goodsGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(OnlineSearchResultActivity.this,
						OnlieGoodsInfoActivity.class);
				// The tapped position indexes goodsLists, and the goods id is passed under "id" to
				// the detail screen.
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
		case R.id.load_more_layout:
			// Nothing is requested when hasNext is false; the footer only shows the no-more text.
			if (hasNext) {
				// Comparing against the idle prompt acts as a guard, because once a load starts
				// the text changes to the loading text and repeat taps are ignored until
				// handleJson01 resets it. Example: page 1 arrives with nextPage true, a tap moves
				// pageIndex to 2, and a second tap before the reply does nothing.
				if ("点击加载更多".equals(loadMoreTextView.getText().toString())) {
					isLoadMore = true;
					pageIndex++;
					loadMoreTextView.setText("正在加载中……");
					loadMorePB.setVisibility(View.VISIBLE);
					getSearachData();
				}
			} else {
				loadMoreTextView.setText("没有更多数据了");
				loadMorePB.setVisibility(View.GONE);
			}
			break;
		case R.id.good_three_category_back_img:
			finish();
			break;
		case R.id.good_three_category_sort:
			// Each sort tab restarts at page 1 with isLoadMore false so the response replaces the
			// goods instead of appending. The chosen tab gets the _d background and the other two
			// the _u one.
			selectType = "";
			isLoadMore = false;
			pageIndex = 1;
			default_tab.setBackgroundResource(R.drawable.order_list_top_bar_d);
			sale_tab.setBackgroundResource(R.drawable.order_list_top_bar_u);
			price_tab.setBackgroundResource(R.drawable.order_list_top_bar_u);
			getSearachData();
			break;
		case R.id.good_three_category_sort_sale:
			selectType = "1";
			isLoadMore = false;
			pageIndex = 1;
			default_tab.setBackgroundResource(R.drawable.order_list_top_bar_u);
			sale_tab.setBackgroundResource(R.drawable.order_list_top_bar_d);
			price_tab.setBackgroundResource(R.drawable.order_list_top_bar_u);
			getSearachData();
			break;
		case R.id.good_three_category_sort_price:
			selectType = "2";
			isLoadMore = false;
			pageIndex = 1;
			default_tab.setBackgroundResource(R.drawable.order_list_top_bar_u);
			sale_tab.setBackgroundResource(R.drawable.order_list_top_bar_u);
			price_tab.setBackgroundResource(R.drawable.order_list_top_bar_d);
			getSearachData();
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh(PullDownScrollView view) {
		// isRefresh makes handleJson01 also finish the pull-down with a time label. The list is
		// emptied at once so old goods are not shown while the request is pending.
		isRefresh = true;
		isLoadMore = false;
		pageIndex = 1;
		goodsLists.clear();
		adapter.refreshData(goodsLists);
		getSearachData();
		// The footer goes back to the idle prompt so load-more works again. finishRefresh is also
		// called right away, before any response arrives.
		loadMoreTextView.setText("点击加载更多");
		loadMorePB.setVisibility(View.GONE);
		mPullDownScrollView.finishRefresh("asd");
	}

	@Override
	protected void handleJson01(String json) {
		super.handleJson01(json);
		try {

			JSONObject jo = JSONObject.parseObject(json);
			if ("getSearachData".equals(taskListener.getTaskName())) {
				// The label is built from the previous refresh time, or the current time on the
				// first refresh. lastrefreshTime then moves to now for the next pull.
				if (isRefresh) {
					if (lastrefreshTime == 0) {
						lastrefreshTime = System.currentTimeMillis();
					}
					refreshTime = TimeUtil
							.getDescriptionTimeFromTimestamp(lastrefreshTime);
					if (lastrefreshTime == 0) {
						refreshTime = "";
					}
					mPullDownScrollView.finishRefresh(refreshTime);
					lastrefreshTime = System.currentTimeMillis();
				}
				// Only a load-more keeps earlier pages; sort changes, refreshes and the first
				// fetch replace the list.
				if (!isLoadMore) {
					goodsLists.clear();
					adapter.refreshData(goodsLists);
				}
				// A missing code throws while unboxing and lands in the catch below, after the
				// list may already have been cleared.
				if (jo.getInteger("code") == 200) {
					loadMoreLayout.setVisibility(View.VISIBLE);
					// The new page is appended after the existing goods. hasNext comes from
					// data.nextPage, and getBooleanValue reads a missing key as false, which ends
					// paging.
					goodsLists.addAll(JSON.parseArray(jo.getJSONObject("data")
							.getJSONArray("goodsList").toString(),
							OnlineGoodBean.class));
					adapter.refreshData(goodsLists);
					hasNext = jo.getJSONObject("data").getBooleanValue(
							"nextPage");
					if (!hasNext) {
						loadMoreTextView.setText("没有更多数据了");
						loadMorePB.setVisibility(View.GONE);
					} else {
						loadMoreTextView.setText("点击加载更多");
						loadMorePB.setVisibility(View.GONE);
					}
					// An empty list shows the no-data view and blanks the footer text.
					if (goodsLists.size() > 0) {
						dismissNoDada();
					} else {
						showNoDada("没有查询到相关产品");
						loadMoreTextView.setText("");
					}
				} else {
					// Any other code shows the server's message and hides the footer.
					Toast.makeText(OnlineSearchResultActivity.this,
							jo.getString("message"), Toast.LENGTH_SHORT).show();
					loadMoreLayout.setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
