/*
 * Shows one category's goods. onCreate reads the category id, name, banner path and an optional
 * "from" marker from the intent, picks the plain or market endpoints from that marker, and
 * requests the child categories. The reply to that request becomes a row of radio buttons; the
 * first is selected and its goods are requested page by page, and later replies fill the grid and
 * the load-more footer. Both requests share one taskListener, and each reply is routed by the task
 * name set on it most recently. Pull-down refresh, the footer and category switches all reuse
 * getCatGoods, and isLoadMore decides whether a reply replaces or extends goodsLists.
 */
package com.synevik.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.synevik.R;
import com.synevik.adapter.ThreeCateGoodsAdapter;
import com.synevik.bean.OnlineCategoryBean;
import com.synevik.bean.OnlineGoodBean;
import com.synevik.config.ProjectApplication;
import com.synevik.http.HttpRequest;
import com.synevik.http.HttpRequestParamManager;
import com.synevik.img.ImageDisplay;
import com.synevik.util.TimeUtil;
import com.synevik.util.Util;
import com.synevik.view.MyGridView;
import com.synevik.view.PullDownElasticImp;
import com.synevik.view.PullDownScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 一级分类页面
 * 
 */
public class OneCateGoodsActivity extends BaseActivity implements View.OnClickListener,
		PullDownScrollView.RefreshListener {

	/**
	 * 接收传过来的分类id和名称
	 */
	private String cateId;
	private String cateName;
	private String bannerUrl;
	/**
	 * 判断是不是商城传过来的请求
	 */
	private String from = "";
	/**
	 * 顶部子分类标签栏
	 */
	private HorizontalScrollView sv;
	/**
	 * 子分类数据集合
	 */
	private List<OnlineCategoryBean> childCates = new ArrayList<OnlineCategoryBean>();
	/**
	 * Inflated once in initView and attached to sv only after the child category reply arrives;
	 * buttons are added in the order of that reply.
	 */
	private RadioGroup radioGroup;
	/**
	 * 商品查询列表
	 */
	private MyGridView goodsGV;
	/**
	 * goodsLists is cleared and refilled in place, never replaced, so the adapter and the item
	 * click always read the same list.
	 */
	private ThreeCateGoodsAdapter adapter;
	private List<OnlineGoodBean> goodsLists = new ArrayList<OnlineGoodBean>();
	private ImageView bannerImg, secondCateImg;
	private TextView searchTxt;
	/**
	 * 点击加载更多
	 */
	private LinearLayout loadMoreLayout;
	private TextView loadMoreTextView;
	private ProgressBar loadMorePB;
	private PullDownScrollView mPullDownScrollView;

	/**
	 * 判断是否刷新---加载更多
	 */
	private Boolean isRefresh = false;
	/**
	 * True means the next goods reply is appended to goodsLists; false means the list is cleared
	 * first. A footer click sets it to true and onRefresh sets it back to false.
	 */
	private Boolean isLoadMore = false;
	/**
	 * Copied from the reply's nextPage flag; the footer click only asks for another page while it
	 * is true.
	 */
	private Boolean hasNext = false;
	private int pageSize = 10;
	/**
	 * pageIndex is 1-based and sent as pwdpage, with pageSize sent as requestnum; after two footer
	 * clicks it is 3, asking for the third page of 10.
	 */
	private int pageIndex = 1;
	/**
	 * 记录选中的子分类ID
	 */
	private String selectCateId;
	/**
	 * Default endpoints; onCreate swaps both for the market endpoints when from is non-empty.
	 */
	private String cateURL = "/NewVersionApp/getSonCat";
	private String cateGoodURL = "/NewVersionApp/getGoodsList/getGoodsList";

	private String refreshTime;
	/**
	 * Time of the previous finished refresh in milliseconds; 0 means no refresh has finished yet.
	 */
	private long lastrefreshTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.one_cate_goods_layout);
		cateId = getIntent().getStringExtra("cateId");
		cateName = getIntent().getStringExtra("catName");
		bannerUrl = getIntent().getStringExtra("banner");
		// The extra may be absent, giving null; TextUtils.isEmpty treats null and "" alike, so
		// both mean the plain category path.
		from = getIntent().getStringExtra("from");
		// 如果是商城传过来的请求
		if (!TextUtils.isEmpty(from)) {
			cateURL = "/NewVersionApp/getCatsOfMarket";
			cateGoodURL = "/NewVersionApp/getMarketGoodsList";
		}
		// The title and empty view read from and cateName, so they run after the extras are read;
		// initView must create sv, radioGroup and the adapter before the getSecond reply is
		// handled.
		initNoDataView();
		initTitileView();
		initView();
		getSecond(cateId);
	}

	/**
	 * 获取子分类数据
	 * 
	 * @param id
	 */
	private void getSecond(String id) {
		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		// The task name is set before sending so that handleJson01 treats the reply as the child
		// category list.
		taskListener.setTaskName("getSecond");
		requestParam.add("catid", id);
		new HttpRequest("http://api2.store.example/api.php/" + cateURL, requestParam, taskListener)
				.sendGetRequest(this);
	}

	@Override
	public void initView() {
		super.initView();
		secondCateImg = findViewById(R.id.good_one_category_back_img);
		bannerImg = findViewById(R.id.good_one_category_banner);
		searchTxt = findViewById(R.id.good_one_category_search);
		sv = findViewById(R.id.good_one_category_sv);
		mPullDownScrollView = findViewById(R.id.refresh_root);
		mPullDownScrollView.setRefreshListener(this);
		mPullDownScrollView.setPullDownElastic(new PullDownElasticImp(this));
		/**
		 * 加载更多
		 */
		loadMoreLayout = findViewById(R.id.load_more_layout);
		loadMorePB = findViewById(R.id.load_more_pb);
		loadMoreTextView = findViewById(R.id.load_more_txt);
		loadMoreLayout.setOnClickListener(this);
		// 初始化子分类RadioButton
		radioGroup = (RadioGroup) LinearLayout.inflate(this, R.layout.radio_btn_layout, null)
				.findViewById(R.id.radio_group);

		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		LinearLayout.LayoutParams bannerParams = (LinearLayout.LayoutParams) bannerImg.getLayoutParams();
		bannerParams.width = dm.widthPixels;
		// The banner fills the screen width at one third of that as height; a 1080 px wide screen
		// gives 1080 x 360.
		bannerParams.height = dm.widthPixels / 3;
		bannerImg.setLayoutParams(bannerParams);
		// Only the plain path loads the intent's banner here; on the market path the banner comes
		// from app_banner_img in the child category reply.
		if (TextUtils.isEmpty(from)) {
			ImageDisplay.display(bannerImg, "http://www.store.example/" + bannerUrl, ProjectApplication.CACHE_DIR,
					R.drawable.loading_icon);
		}
		searchTxt.setOnClickListener(this);
		secondCateImg.setOnClickListener(this);
		// 初始化查询商品数据
		goodsGV = findViewById(R.id.good_one_category_gv);
		adapter = new ThreeCateGoodsAdapter(this, goodsLists);
		goodsGV.setAdapter(adapter);
		goodsGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(OneCateGoodsActivity.this, OnlieGoodsInfoActivity.class);
				// position indexes goodsLists directly because the adapter was built on that same
				// list.
				intent.putExtra("id", goodsLists.get(position).getGoodsId());
				startActivity(intent);
			}
		});
	}

	@Override
	public void initTitileView() {
		super.initTitileView();
		// The market path titles the page with the from string itself; otherwise it uses the
		// category name or falls back to a fixed label.
		if (TextUtils.isEmpty(from)) {
			if (!TextUtils.isEmpty(cateName))
				title_content_tv.setText(cateName);
			else
				title_content_tv.setText("分类产品");
		} else {
			title_content_tv.setText(from);
		}
	}

	@Override
	public void initNoDataView() {
		super.initNoDataView();
		nodataIMG.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_left_img:
			finish();
			break;
		case R.id.load_more_layout:
			// 如果还有下一页数据
			if (hasNext) {
				if ("点击加载更多".equals(loadMoreTextView.getText().toString())) {
					isLoadMore = true;
					// pageIndex is raised before getCatGoods because the request reads it.
					pageIndex++;
					getCatGoods(selectCateId);
					loadMoreTextView.setText("正在加载中……");
					loadMorePB.setVisibility(View.VISIBLE);
				} else {
					return;
				}
			} else {
				loadMoreTextView.setText("没有更多数据了");
				loadMorePB.setVisibility(View.GONE);
			}

			break;
		case R.id.good_one_category_search:
			Util.openActivityR2L(this, OnlineSearchHistoryActivity.class);
			break;
		// 二级分类按钮的点击
		case R.id.good_one_category_back_img:
			Intent intent = new Intent(this, SecondCategoryActivity.class);
			// Passes cateId and from on, so the next screen uses the same plain or market mode.
			intent.putExtra("cateId", cateId);
			intent.putExtra("from", from);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void handleJson01(String json) {
		super.handleJson01(json);

		try {

			JSONObject jo = JSONObject.parseObject(json);
			if ("getSecond".equals(taskListener.getTaskName())) {
				if (jo.getInteger("code") == 200) {
					childCates.clear();
					// Removing sv's children detaches radioGroup, which lets sv.addView below
					// attach it again; Android rejects adding a view that already has a parent.
					sv.removeAllViews();
					// A market reply nests the categories under data.cat and carries its own
					// banner; a plain reply has the category array directly as data.
					if (!TextUtils.isEmpty(from)) {
						childCates = JSON.parseArray(jo.getJSONObject("data").getJSONArray("cat").toString(),
								OnlineCategoryBean.class);
						ImageDisplay.display(bannerImg, "http://www.store.example/"
								+ jo.getJSONObject("data").getString("app_banner_img"), ProjectApplication.CACHE_DIR,
								R.drawable.loading_icon);
					} else {
						childCates = JSON.parseArray(jo.getJSONArray("data").toString(), OnlineCategoryBean.class);
					}

					for (int i = 0; i < childCates.size(); i++) {
						OnlineCategoryBean bean = childCates.get(i);
						RadioButton rb = new RadioButton(this);
						rb.setText(bean.getCatName());
						rb.setTextSize(14);
						rb.setPadding(10, 20, 10, 20);
						rb.setGravity(Gravity.CENTER);
						rb.setMinimumWidth(150);
						rb.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.WRAP_CONTENT));
						rb.setBackgroundResource(R.drawable.one_cate_good_radio_bg);
						// The transparent button drawable hides the radio circle, so only the
						// background and the text color state show which button is checked.
						rb.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
						rb.setTextColor(getResources().getColorStateList(R.color.one_cate_good_radio_txt_bg));
						radioGroup.addView(rb);
					}
					// The first button is checked before the listener is attached below, so this
					// check triggers no callback; the first category's goods are requested
					// directly instead.
					if (childCates.size() > 0) {
						((RadioButton) radioGroup.getChildAt(0)).setChecked(true);
						getCatGoods(childCates.get(0).getCatId());
						selectCateId = childCates.get(0).getCatId();
					}
					radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(RadioGroup group, int checkedId) {
							// 获取当前的RadioButton
							int RadiobuttonId = group.getCheckedRadioButtonId();
							RadioButton bt = group.findViewById(RadiobuttonId);

							for (int i = 0; i < childCates.size(); i++) {
								// The checked button is matched back to its category by label
								// text; if two categories share a name, the first one wins.
								if (childCates.get(i).getCatName().equals(bt.getText())) {
									// Switching category restarts at page 1 with an empty grid and
									// a blank footer before the new category is requested.
									pageIndex = 1;
									goodsLists.clear();
									adapter.refreshData(goodsLists);
									loadMoreTextView.setText("");
									loadMorePB.setVisibility(View.GONE);
									selectCateId = childCates.get(i).getCatId();
									getCatGoods(selectCateId);
									break;
								}
							}
						}

					});
					sv.addView(radioGroup);
				} else {
					Toast.makeText(this, jo.getString("message"), Toast.LENGTH_SHORT).show();
				}
			} else if ("getCatGoods".equals(taskListener.getTaskName())) {
				// 刷新完毕则释放刷新控件
				if (isRefresh) {
					// The first refresh has no earlier time, so the current time is used; the pull
					// header then shows the previous refresh time and the stamp moves to now.
					if (lastrefreshTime == 0) {
						lastrefreshTime = System.currentTimeMillis();
					}
					refreshTime = TimeUtil.getDescriptionTimeFromTimestamp(lastrefreshTime);
					if (lastrefreshTime == 0) {
						refreshTime = "";
					}
					mPullDownScrollView.finishRefresh(refreshTime);
					lastrefreshTime = System.currentTimeMillis();
				}
				// Replies to refreshes, category switches and the first load replace the list;
				// only a footer click appends.
				if (!isLoadMore) {
					goodsLists.clear();
					adapter.refreshData(goodsLists);
				}
				if (jo.getInteger("code") == 200) {
					loadMoreLayout.setVisibility(View.VISIBLE);
					goodsLists.addAll(JSON.parseArray(jo.getJSONObject("data").getJSONArray("goodsList").toString(),
							OnlineGoodBean.class));
					adapter.refreshData(goodsLists);
					// A missing nextPage reads as false, which shows the no-more-data label.
					hasNext = jo.getJSONObject("data").getBooleanValue("nextPage");
					if (!hasNext) {
						loadMoreTextView.setText("没有更多数据了");
						loadMorePB.setVisibility(View.GONE);
					} else {
						loadMoreTextView.setText("点击加载更多");
						loadMorePB.setVisibility(View.GONE);
					}
					// A successful reply with no goods at all blanks the footer and shows the
					// empty view instead of the grid.
					if (goodsLists.size() > 0) {
						// 判断有没有商品，没有商品则显示空布局
						dismissNoDada();
					} else {
						loadMoreTextView.setText("");
						loadMorePB.setVisibility(View.GONE);
						showNoDada("暂无产品");
					}
				} else {
					Toast.makeText(this, jo.getString("message"), Toast.LENGTH_SHORT).show();
					// On an error code the footer is hidden, so no further page can be requested
					// for this category.
					loadMoreLayout.setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
			// A reply that cannot be parsed is only logged; the grid and footer keep their
			// previous state.
			e.printStackTrace();
		}
	}

	/**
	 * 获取子分类的商品
	 */
	private void getCatGoods(String catId) {
		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		requestParam.add("catid", catId);
		requestParam.add("sort", "1");
		requestParam.add("upordown", "2");
		requestParam.add("pwdpage", pageIndex + "");
		requestParam.add("requestnum", pageSize + "");
		taskListener.setTaskName("getCatGoods");
		new HttpRequest("http://api2.store.example/api.php/" + cateGoodURL, requestParam, taskListener)
				.sendGetRequest(this);

	}

	@Override
	public void onRefresh(PullDownScrollView view) {
		// Refresh always reloads the currently selected category from page 1, dropping any pages
		// loaded so far.
		isRefresh = true;
		isLoadMore = false;
		pageIndex = 1;
		goodsLists.clear();
		adapter.refreshData(goodsLists);
		loadMoreTextView.setText("");
		loadMorePB.setVisibility(View.GONE);
		getCatGoods(selectCateId);
	}

}
