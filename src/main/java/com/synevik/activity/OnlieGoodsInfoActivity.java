/*
 * Shows one online product's details and lets the user choose a quantity, attributes and a pickup
 * point, then add it to the cart. onCreate reads the goods id and requests the details; every
 * server reply comes back through handleJson01. That method picks a branch from the task name
 * stored on the shared taskListener. Each request sets that name just before it sends. The details
 * reply fills the auto-scrolling image pager, the text fields, the attribute list and the pickup
 * spinner. The fields bean, isSelf, zitiId and priceId carry the user's choices until AddToCart
 * sends them.
 */
package com.synevik.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.synevik.R;
import com.synevik.adapter.AutoViewPagerAdapter;
import com.synevik.adapter.SKUAdapter;
import com.synevik.bean.OnlineGoodInfoBean;
import com.synevik.bean.SKUBean;
import com.synevik.bean.ZitiBean;
import com.synevik.config.ProjectApplication;
import com.synevik.http.HttpRequest;
import com.synevik.http.HttpRequestParamManager;
import com.synevik.img.ImageDisplay;
import com.synevik.util.Util;
import com.synevik.view.MyListView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for the quantity buttons, the pickup toggles, the detail links and
 * the submit button, all wired in initView.
 */
public class OnlieGoodsInfoActivity extends BaseActivity implements
		OnClickListener {

	/**
	 * Time in milliseconds between automatic pager advances; initRunnable uses it both for the
	 * first post and for each repost.
	 */
	private static final int TIME = 2500;

	private LinearLayout dotGroup;

	// 存放小圆点view
	private List<View> dotImages;

	private ViewPager activity_viewpager;

	private TextView nameTxt, priceTxt, marketPriceTxt, pvTxt, goodNOTxt,
			stockTxt, saleTxt, buyNOTxt, addrTxt, isSelfTxt, noSelfTxt,
			shortDesTxt, totalPriceTxt, submitTxt;

	private RelativeLayout canshuRel, xiangqingRel, commentRel,
			selfDelieryNameLayout;

	private ImageView jiaImg, jianImg;

	private LinearLayout isSelfLayout, selefDelieryAddrLayout;

	private Spinner spinner;

	private MyListView skuListview;

	/**
	 * 商品图片数据List
	 */
	private List<String> urls = new ArrayList<String>();

	/**
	 * 预加载的图片list
	 */
	private List<View> views = new ArrayList<View>();

	/**
	 * 当前索引位置
	 */
	private int currentImageIndex = 0;

	/**
	 * 定时切换图片
	 */
	private Runnable viewpagerRunnable;

	/**
	 * handler延迟发送消息
	 */
	private Handler handler = new Handler();

	private AutoViewPagerAdapter vpAdapter;

	private OnlineGoodInfoBean bean;

	private String goodsId;

	private SKUAdapter skuAdapter;

	private List<SKUBean> skuLists = new ArrayList<SKUBean>();

	private List<ZitiBean> spinnerItems = new ArrayList<ZitiBean>();

	private ArrayAdapter<ZitiBean> spinnerAdapter;

	/**
	 * Pickup choice sent as the isziti parameter: "1" for self pickup, "0" for not, or empty when
	 * the goods offer no pickup.
	 */
	private String isSelf = "";

	/**
	 * Id of the chosen pickup point; onClick clears it before submitting unless self pickup is
	 * chosen.
	 */
	private String zitiId = "";

	/**
	 * Price id from the most recent attribute price reply; it stays empty until a getSKUPrice
	 * reply succeeds.
	 */
	private String priceId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.online_good_info_layout);
		// The goods id is used by every request and detail link, so it must be set before getData
		// runs.
		goodsId = getIntent().getStringExtra("id");
		initTitileView();
		initView();
		getData();
	}

	private void getData() {
		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		// The name is set before sending so that handleJson01 runs the details branch for this
		// reply.
		taskListener.setTaskName("getOnlineInfo");
		requestParam.add("goodsId", goodsId);
		new HttpRequest("http://api.goods.example/api.php//Goods/getOnlineGoodsDetail",
				requestParam, taskListener)
				.sendGetRequest(this);
	}

	@Override
	protected void handleJson01(String json) {
		super.handleJson01(json);
		try {
			JSONObject jo = JSONObject.parseObject(json);
			// A reply is handled according to whichever task name was set last, not according to
			// which request produced it.
			if ("getOnlineInfo".equals(taskListener.getTaskName())) {
				if (jo.getInteger("code") == 200) {
					bean = JSON.parseObject(jo.getJSONObject("data").toString(),
							OnlineGoodInfoBean.class);
					// The pickup list is kept as a field because the spinner listener reads
					// addresses and ids from it by position.
					spinnerItems = bean.getZiti();
					urls.clear();
					urls = bean.getGoodImg();
					initViewpage();
					setData();
					// The list is replaced only after initViewpage and setData have run, so the
					// adapter gets the server's attribute rows.
					skuLists = bean.getGoodsAttrPrice();
					skuAdapter.refreshData(skuLists);
					spinnerAdapter = new ArrayAdapter<ZitiBean>(this,
							R.layout.spinnerlayout, spinnerItems);
					// The first pickup point is chosen in advance, so self pickup counts as on
					// ("1") with a valid zitiId even if the user never opens the spinner.
					if (spinnerItems.size() > 0) {
						spinner.setSelection(0);
						addrTxt.setText(spinnerItems.get(0).getAddress());
						zitiId = spinnerItems.get(0).getZiti();
						isSelf = "1";
					}

					spinnerAdapter
							.setDropDownViewResource(R.layout.spinnerlayout);
					spinner.setAdapter(spinnerAdapter);
					// Each selection updates both the address shown and the pickup id that
					// AddToCart sends.
					spinner.setOnItemSelectedListener(new OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> parent,
								View view, int position, long id) {
							addrTxt.setText(spinnerItems.get(position)
									.getAddress());
							zitiId = spinnerItems.get(position).getZiti();
						}

						@Override
						public void onNothingSelected(AdapterView<?> parent) {
						}
					});
				} else {
					// When the details fail to load, the screen closes, because every later action
					// needs bean.
					Toast.makeText(this, jo.getString("message"),
							Toast.LENGTH_SHORT).show();
					finish();
				}
			} else if ("getSKUPrice".equals(taskListener.getTaskName())) {
				// A price reply for the chosen attribute combination overwrites bean's prices and
				// stock, then setData redraws them.
				if (jo.getInteger("code") == 200) {
					bean.setMarketPrice(jo.getJSONObject("data").getString(
							"marketPrice"));
					bean.setShopPrice(jo.getJSONObject("data").getString(
							"shopPrice"));
					bean.setPv(jo.getJSONObject("data").getString("pv"));
					bean.setGoodsStock(jo.getJSONObject("data").getString(
							"stock"));
					// This priceId is what AddToCart sends as attrId.
					priceId = jo.getJSONObject("data").getString("priceId");
					setData();
				} else {
					Toast.makeText(this, jo.getString("message"),
							Toast.LENGTH_SHORT).show();
				}
			} else if ("AddOnlineToCart".equals(taskListener.getTaskName())) {
				if (jo.getInteger("code") == 200) {
					Intent intent = new Intent(this, MainActivity.class);
					intent.putExtra("index", 3);
					startActivity(intent);
					Toast.makeText(this, "添加成功",
                            Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this, jo.getString("message"),
							Toast.LENGTH_SHORT).show();
					// Code -444 opens login for a result with request code 1000; onActivityResult
					// then either returns to the main screen or reloads the user.
					if (jo.getInteger("code") == -444) {
						Intent intent = new Intent(this, LoginActivity.class);
						intent.putExtra("type", 1);
						startActivityForResult(intent, 1000);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies bean into the views and recomputes the total as quantity times shop price, formatted
	 * to two decimals. For example, 3 × 12.5 gives "￥37.50". A price or count that does not parse
	 * throws, and when called from handleJson01 that exception reaches its catch.
	 */
	private void setData() {
		nameTxt.setText(bean.getGoodsName());
		priceTxt.setText("￥" + Util.change2String(bean.getShopPrice()));
		marketPriceTxt
				.setText("￥" + Util.change2String(bean.getMarketPrice()));
		pvTxt.setText("PV:" + bean.getPv());
		goodNOTxt.setText("商品编号：" + bean.getGoodsSn());
		stockTxt.setText("库存：" + bean.getGoodsStock());
		saleTxt.setText("销量：" + bean.getSaleCount());
		if (!TextUtils.isEmpty(bean.getShort_description())) {
			shortDesTxt.setVisibility(View.VISIBLE);
			shortDesTxt.setText(Html.fromHtml(bean.getShort_description()));
		} else {
			shortDesTxt.setVisibility(View.GONE);
		}
		marketPriceTxt.getPaint().setAntiAlias(true);// 抗锯齿
		marketPriceTxt.getPaint().setFlags(
				Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); // 设置中划线并加清晰
		// The pickup section is shown only when the goods have isziti "1".
		if ("1".equals(bean.getIsziti())) {
			isSelfLayout.setVisibility(View.VISIBLE);
			selefDelieryAddrLayout.setVisibility(View.VISIBLE);
			selfDelieryNameLayout.setVisibility(View.VISIBLE);
		} else {
			isSelfLayout.setVisibility(View.GONE);
			selefDelieryAddrLayout.setVisibility(View.GONE);
			selfDelieryNameLayout.setVisibility(View.GONE);
		}
		double price = Double.parseDouble(bean.getShopPrice());
		int number = Integer.parseInt(buyNOTxt.getText().toString());
		totalPriceTxt.setText("￥"
				+ new DecimalFormat("#0.00").format(number * price));
	}

	/**
	 * 初始化viewPager
	 */
	private void initViewpage() {
		// The listener is attached before the adapter, so page changes update the dots from the
		// first page on.
		initListener();
		LayoutParams mParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		for (int i = 0; i < urls.size(); i++) {
			ImageView iv = new ImageView(this);
			iv.setLayoutParams(mParams);
			iv.setScaleType(ScaleType.CENTER_CROP);
			// 展示图片
			ImageDisplay.display(iv, "http://www.goods.example/" + urls.get(i),
					ProjectApplication.CACHE_DIR,
					R.drawable.loading_icon_largest);
			iv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Log.d("playking", "11111111111");
				}
			});

			views.add(iv);
		}
		// The image views list is only ever added to, and the adapter is built from it each time
		// this runs.
		vpAdapter = new AutoViewPagerAdapter(views);
		activity_viewpager.setAdapter(vpAdapter);

		// 重置activity_viewpage宽高
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		// The cast requires the pager's parent to be a LinearLayout; the pager is then made
		// square, with its height set to the screen width.
		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) activity_viewpager
				.getLayoutParams(); // 取控件当前的布局参数
		linearParams.width = dm.widthPixels; // 宽设为屏幕宽度
		linearParams.height = dm.widthPixels; // 高设为屏幕宽度

		activity_viewpager.setLayoutParams(linearParams); // 使设置好的布局参数应用到控件

		// Auto-advance starts only after the adapter is set, because the runnable reads the
		// adapter's count.
		initRunnable();

		dotImages = new ArrayList<View>();

		if (dotImages.size() > 0)
			dotImages.clear();
		if (dotGroup != null)
			dotGroup.removeAllViews();

		// 添加小圆点
		for (int i = 0; i < urls.size(); i++) {
			ImageView imageView = new ImageView(this);
			LayoutParams lp = new LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.CENTER_VERTICAL;// 垂直居中
			lp.rightMargin = 10;
			imageView.setLayoutParams(lp);
			dotImages.add(imageView);
			// There is one dot per image URL, and the first dot starts out selected to match page
			// 0.
			if (i == 0)
				dotImages.get(i).setBackgroundResource(R.drawable.dot_selected);
			else
				dotImages.get(i).setBackgroundResource(R.drawable.dot_none);
			dotGroup.addView(dotImages.get(i));
		}
	}

	@Override
	public void initTitileView() {
		super.initTitileView();
		title_content_tv.setText("产品详情");
	}

	@Override
	public void initView() {
		super.initView();
		nameTxt = findViewById(R.id.online_goods_info_name);
		priceTxt = findViewById(R.id.online_goods_info_price);
		marketPriceTxt = findViewById(R.id.online_goods_info_market);
		pvTxt = findViewById(R.id.online_goods_info_pv);
		goodNOTxt = findViewById(R.id.online_goods_info_no);
		stockTxt = findViewById(R.id.online_goods_info_kucun);
		saleTxt = findViewById(R.id.online_goods_info_sale_count);
		buyNOTxt = findViewById(R.id.online_good_info_count);
		addrTxt = findViewById(R.id.online_good_info_ziti_addr_txt);
		isSelfTxt = findViewById(R.id.online_good_info_ziti_yes);
		noSelfTxt = findViewById(R.id.online_good_info_ziti_no);
		shortDesTxt = findViewById(R.id.online_goods_info_short_des);
		totalPriceTxt = findViewById(R.id.online_good_info_total_price);
		submitTxt = findViewById(R.id.online_good_info_submit);
		canshuRel = findViewById(R.id.online_goods_info_canshu);
		xiangqingRel = findViewById(R.id.online_goods_info_xiangqing);
		commentRel = findViewById(R.id.online_goods_info_comment);
		isSelfLayout = findViewById(R.id.online_good_info_is_ziti_layout);
		selfDelieryNameLayout = findViewById(R.id.online_good_info_ziti_layout);
		selefDelieryAddrLayout = findViewById(R.id.online_good_info_ziti_addr_layout);
		jiaImg = findViewById(R.id.online_good_info_jia);
		jianImg = findViewById(R.id.online_good_info_jian);

		canshuRel.setOnClickListener(this);
		xiangqingRel.setOnClickListener(this);
		commentRel.setOnClickListener(this);
		jiaImg.setOnClickListener(this);
		jianImg.setOnClickListener(this);
		isSelfTxt.setOnClickListener(this);
		noSelfTxt.setOnClickListener(this);
		submitTxt.setOnClickListener(this);
		// 实例化ViewPager
		activity_viewpager = findViewById(R.id.online_goods_info_viewpager);
		dotGroup = findViewById(R.id.online_goods_info_viewpager_dot);
		skuListview = findViewById(R.id.online_good_info_sku_lv);
		skuAdapter = new SKUAdapter(this, skuLists);
		skuListview.setAdapter(skuAdapter);

		spinner = findViewById(R.id.online_good_info_spinner);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_left_img:
			finish();
			break;
		// Both quantity buttons go through setNumber, which clamps the count to the range from 1
		// to the stock.
		case R.id.online_good_info_jian:
			setNumber(-1);
			break;
		case R.id.online_good_info_jia:
			setNumber(1);
			break;
		case R.id.online_good_info_ziti_yes:
			isSelfTxt.setTextColor(getResources().getColor(R.color.white));
			isSelfTxt.setBackgroundResource(R.drawable.txt_bg_all_red);
			noSelfTxt.setTextColor(getResources().getColor(R.color.txt_color));
			noSelfTxt.setBackgroundResource(R.drawable.txt_bg_all_grey);
			// The pickup toggle swaps the red and grey styles between the two choices and shows or
			// hides the pickup rows.
			isSelf = "1";
			selfDelieryNameLayout.setVisibility(View.VISIBLE);
			selefDelieryAddrLayout.setVisibility(View.VISIBLE);
			break;
		case R.id.online_good_info_ziti_no:
			noSelfTxt.setTextColor(getResources().getColor(R.color.white));
			noSelfTxt.setBackgroundResource(R.drawable.txt_bg_all_red);
			isSelfTxt.setTextColor(getResources().getColor(R.color.txt_color));
			isSelfTxt.setBackgroundResource(R.drawable.txt_bg_all_grey);
			isSelf = "0";
			selfDelieryNameLayout.setVisibility(View.GONE);
			selefDelieryAddrLayout.setVisibility(View.GONE);
			break;
		case R.id.online_goods_info_canshu:
			Intent intent_canshu = new Intent(this, WebViewActivity.class);
			intent_canshu.putExtra("address",
					"http://api.goods.example/api.php//Goods/goodsAttr?goodsId=" + goodsId);
			intent_canshu.putExtra("title", "产品参数");
			startActivity(intent_canshu);
			break;
		case R.id.online_goods_info_xiangqing:
			Intent more = new Intent(this, GoodInfoWebViewActivity.class);
			more.putExtra("goodid", goodsId);
			more.putExtra("title", "商品详情");
			more.putExtra("state", "-999");
			startActivity(more);
			break;
		case R.id.online_goods_info_comment:
			Intent intent_more = new Intent(this, CommentListsActivity.class);
			intent_more.putExtra("goodid", goodsId);
			startActivity(intent_more);
			break;
		case R.id.online_good_info_submit:
			// A user who is not logged in goes to login without a result, so nothing is submitted.
			if (ProjectApplication.save.isLogin(this)) {
				if (bean == null) {
					Toast.makeText(this, "商品资料加载中请稍候", Toast.LENGTH_SHORT).show();
					return;
				}
				// When the goods have attributes, every attribute must have a selection, that is,
				// the adapter's selection count must equal the attribute count.
				if (bean.getGoodsAttrPrice().size() > 0
						&& bean.getGoodsAttrPrice().size() != skuAdapter
								.getSelect().size()) {
					Toast.makeText(this, "请选择属性值", Toast.LENGTH_SHORT).show();
				} else {
					// For goods without pickup, both pickup parameters are cleared, whatever was
					// toggled.
					if ("0".equals(bean.getIsziti())) {
						isSelf = "";
						zitiId = "";
					}

					// A pickup id is only sent when self pickup is "1".
					if ("0".equals(isSelf) || TextUtils.isEmpty(isSelf)) {
						zitiId = "";

					}
					AddToCart();
				}
			} else {
				Intent intent = new Intent(this, LoginActivity.class);
				intent.putExtra("type", 1);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Changes the quantity by no (+1 or -1) and recomputes the total. For example, with stock "4"
	 * and a count of 4, pressing plus gives 5. That exceeds the stock, so a toast shows and the
	 * count resets to 4. The total then becomes 4 × price.
	 */
	private void setNumber(int no) {
		if (bean == null)
			return;
		int number = Integer.parseInt(buyNOTxt.getText().toString());
		// Decreasing from 1 shows a toast and leaves the count and total unchanged.
		if (no == -1 && number == 1) {
			Toast.makeText(this, "最少购买1件", Toast.LENGTH_SHORT).show();
		} else {
			number = number + no;
			if (number > Double.parseDouble(bean.getGoodsStock())) {
				Toast.makeText(this, "库存不足", Toast.LENGTH_SHORT).show();
				number = Integer.parseInt(bean.getGoodsStock());
			}
			buyNOTxt.setText(number + "");
			double price = Double.parseDouble(bean.getShopPrice());
			totalPriceTxt.setText("￥"
					+ new DecimalFormat("#.00").format(number * price));
		}
	}

	private void initListener() {
		// Wraps the pager at its ends and keeps the dots in step with the current page.
		activity_viewpager.setOnPageChangeListener(new OnPageChangeListener() {

			boolean isScrolled = false;

			@Override
			public void onPageScrollStateChanged(int status) {
				switch (status) {
				case ViewPager.SCROLL_STATE_IDLE:
					// isScrolled becomes true only once a drag settles onto another page. Going
					// idle at the last page without settling means the user pulled past the end,
					// so the pager jumps to page 0. At page 0 the same case jumps to the last
					// page.
					if (activity_viewpager.getCurrentItem() == activity_viewpager
							.getAdapter().getCount() - 1 && !isScrolled) {
						activity_viewpager.setCurrentItem(0, false);
					} else if (activity_viewpager.getCurrentItem() == 0
							&& !isScrolled) {
						activity_viewpager.setCurrentItem(activity_viewpager
								.getAdapter().getCount() - 1, false);
					}
					break;
				case ViewPager.SCROLL_STATE_DRAGGING:
					isScrolled = false;
					break;
				case ViewPager.SCROLL_STATE_SETTLING:
					isScrolled = true;
					break;
				default:
					break;
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int index) {
				currentImageIndex = index;

				// Every dot is first set to selected and then reset to none unless its index
				// matches, so only the current page's dot stays selected.
				for (int i = 0; i < dotImages.size(); i++) {
					dotImages.get(i).setBackgroundResource(R.drawable.dot_selected);
					if (index != i) {
						dotImages.get(i).setBackgroundResource(R.drawable.dot_none);
					}
				}
			}
		});
	}

	/**
	 * 设置延迟运行
	 */
	protected void initRunnable() {
		// Each run advances one page with animation, or jumps without animation to page 0 from the
		// last page, and then reposts itself. For example, with a count of 3 at index 2, 2 + 1 >=
		// 3, so it jumps to 0.
		viewpagerRunnable = new Runnable() {

			@Override
			public void run() {
				int nowIndex = activity_viewpager.getCurrentItem();
				int count = activity_viewpager.getAdapter().getCount();
				if (nowIndex + 1 >= count) {
					activity_viewpager.setCurrentItem(0, false);
				} else {
					activity_viewpager.setCurrentItem(nowIndex + 1);
				}
				handler.postDelayed(viewpagerRunnable, TIME);
			}
		};
		handler.postDelayed(viewpagerRunnable, TIME);
	}

	/**
	 * Runs only once every attribute has a selection. It cancels pending tasks, then asks for the
	 * price of the selected combination.
	 */
	public void checkPrice() {
		if (skuAdapter.getSelect().size() == skuLists.size()) {
			ProjectApplication.taskManager.cancelAll();
			// The ids are built from the first value id of each selection in order. For example,
			// values 7 and 9 give "7,9," and the check below trims this to "7,9".
			String ids = "";
			for (int i = 0; i < skuLists.size(); i++) {
				ids += skuAdapter.getSelect().get(i).getCatValue().get(0)
						.getCatAttrValueId()
						+ ",";
			}
			if (ids.contains(",")) {
				ids = ids.substring(0, ids.length() - 1);
			}
			getSKUPrice(ids);
		}
	}

	private void getSKUPrice(String id) {
		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		taskListener.setTaskName("getSKUPrice");
		requestParam.add("goodsId", goodsId);
		requestParam.add("attrId", id);
		new HttpRequest("http://api.goods.example/api.php//Goods/getGoodsPriceByAttr",
				requestParam, taskListener)
				.sendGetRequest(this);
	}

	/**
	 * Shows the loading dialog, then sends the quantity text, the pickup choice, the priceId and
	 * the pickup id exactly as they stand.
	 */
	private void AddToCart() {
		showLoadngDialog();
		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		requestParam.add("userId", ProjectApplication.save.userId);
		requestParam.add("goodsId", goodsId);
		requestParam.add("num", buyNOTxt.getText().toString());
		requestParam.add("isziti", isSelf);
		requestParam.add("attrId", priceId);
		requestParam.add("zitidian", zitiId);
		taskListener.setTaskName("AddOnlineToCart");
		new HttpRequest("http://api.goods.example/api.php//Cart/addCart",
				requestParam, taskListener)
				.sendGetRequest(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only replies to the login started for the -444 result (request code 1000) are handled
		// here.
		if (data != null && resultCode == RESULT_OK && requestCode == 1000) {
			if ("close".equals(data.getStringExtra("state"))) {
				startActivity(new Intent(this, MainActivity.class));
			} else if ("ok".equals(data.getStringExtra("state"))) {
				ProjectApplication.save.loadUser(this);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Removing every callback stops the self-reposting auto-advance runnable once the screen
		// is destroyed.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

}
