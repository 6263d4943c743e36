/*
 * Loads and shows one product's detail screen, from the product id passed in the intent. Every
 * request goes through the shared taskListener. Each sender first sets the listener's task name,
 * and handleJson01 sends a response to its branch by the name set most recently. So the startup
 * loads run in a chain from inside the handler: product detail first, then comments, then the cart
 * count. Click handlers check goodInfoBean and commentListBean before acting. Until a response has
 * filled those fields, the handlers show a "loading" or "no comments" toast instead.
 */
package com.synevik.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.synevik.R;
import com.synevik.adapter.GoodCommentAdapter;
import com.synevik.bean.CommentBean;
import com.synevik.bean.CommentListBean;
import com.synevik.bean.GoodInfoBean;
import com.synevik.bean.ImgBean;
import com.synevik.config.ProjectApplication;
import com.synevik.http.HttpRequest;
import com.synevik.http.HttpRequestParamManager;
import com.synevik.img.ImageDisplay;
import com.synevik.util.Util;
import com.synevik.view.FlowLayout;
import com.synevik.view.MyListView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class GoodInfoActivity extends BaseActivity implements View.OnClickListener {
	private ImageView goodImg, collectImg, shareImg,naviImg;// 商品图片，收藏图片，分享图片，导航图片
	private RelativeLayout moreCommentLayout, toCartLayout;// 更多评价按钮，跳转购物车按钮
	private FlowLayout flowLaout;// 流式布局
	private TextView commentTxt,commentNumTextView;// 流式布局的标题文字，更多评价文字
	private ImageView telIMG;// 商户电话图片
	private View fenge1, fenge2, fenge3;// 流式布局的标题的分隔线
	/**
	 * Stays null until a product-detail response arrives with code 200. Every product-related
	 * click checks it first.
	 */
	private GoodInfoBean goodInfoBean;
	/**
	 * Read from the intent extra "goodid" and sent as goodsId in the detail, comment, cart and
	 * collect requests.
	 */
	private String goodid;// 商品id
	private TextView nameTextView, shorDesTextView, priceTextView,
			marketPriceTextView, saleNumTextView, pvTextView, shopNameTextView,
			shopAddrTextView, disTextView,shopScoreTextView;// 商品名称，短描述，商品价格，市场价，已销售，赠送pv,商户名，商户地址，商户距离，商家评分
	private Button buyBtn;// 加入购物车按钮
	/**
	 * The backing list given to the adapter when it is built. The comment handler clears it and
	 * refreshes the adapter before loading the server's list.
	 */
	private List<CommentBean> commentLists = new ArrayList<CommentBean>();
	private MyListView commentListView;
	private GoodCommentAdapter commentAdapter;
	/**
	 * Natural height of the top name layout, measured in initView. Its negative is used as that
	 * layout's top margin.
	 */
	private int height;
	private TextView cartNumTxt;
	private LinearLayout topNameLayout, mBuyLayout;
	private RelativeLayout moreDesLaytou;// 跳转到网页商品详情的按钮
	/**
	 * Stays null until a comment response with code 200 arrives. Its page count decides whether
	 * the two "more comments" entries open CommentListsActivity.
	 */
	private CommentListBean commentListBean;
	private RatingBar shopScore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goods_info_acitivity);
		initTitileView();
		initView();
		// Read after initView and before getGoodInfo, because that request sends it. If the extra
		// is missing, null is passed through unchanged.
		goodid = getIntent().getStringExtra("goodid");
		// Starts the chain. The detail response issues getCommentData, and the comment response
		// issues getCartNum.
		getGoodInfo();
	}

	/**
	 * 获取商品数据
	 */
	private void getGoodInfo() {
		// The dialog is dismissed at the top of handleJson01 for every response.
		showLoadngDialog();
		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		requestParam.add("goodsId", goodid);
		// Must be set before sending, because handleJson01 reads the task name to pick the branch
		// for this response.
		taskListener.setTaskName("getGoodInfo");
		HttpRequest httpRequest = new HttpRequest(
				"http://api.mall.example/api.php//Goods/getGoodsDetail", requestParam,
				this.taskListener);
		httpRequest.sendGetRequest(this);
	}

	/**
	 * 获取评论数据
	 */
	private void getCommentData() {
		showLoadngDialog();
		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		requestParam.add("goodsId", goodid);
		// Asks only for the first page of five comments; the full list is on CommentListsActivity.
		requestParam.add("limits", "5");
		requestParam.add("page", "1");
		taskListener.setTaskName("getCommentData");
		HttpRequest httpRequest = new HttpRequest(
				"http://api.mall.example/api.php//Comment/getCommentList", requestParam,
				this.taskListener);
		httpRequest.sendGetRequest(this);
	}

	/**
	 * 添加到购物车
	 */
	private void AddToCart() {
		showLoadngDialog();
		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		// Callers reach this only after ProjectApplication.save.isLogin succeeds, so userId is
		// expected to be set.
		requestParam.add("userId", ProjectApplication.save.userId);
		requestParam.add("goodsId", goodid);
		// Always adds a quantity of one.
		requestParam.add("num", "1");
		taskListener.setTaskName("AddToCart");
		HttpRequest httpRequest = new HttpRequest(
				"http://api.mall.example/api.php//Cart/addCart", requestParam,
				this.taskListener);
		httpRequest.sendGetRequest(this);
	}

	@Override
	public void initTitileView() {
		super.initTitileView();
		title_content_tv.setText("商品详情");
	}

	@SuppressWarnings("deprecation")
	@Override
	public void initView() {
		super.initView();
		goodImg = findViewById(R.id.good_info_icon);// 初始化图片
		collectImg = findViewById(R.id.goods_info_collect_icon);// 收藏按钮
		shareImg = findViewById(R.id.goods_info_share_icon);// 分享按钮
		naviImg=findViewById(R.id.good_info_shop_navi);
		collectImg.setOnClickListener(this);
		shareImg.setOnClickListener(this);
		naviImg.setOnClickListener(this);
		
		commentTxt=findViewById(R.id.good_info_comment_txt);
		fenge1 = findViewById(R.id.good_info_comment_txt_fenge);
		fenge2 = findViewById(R.id.good_info_comment_txt_fenge2);
		fenge3 = findViewById(R.id.good_info_comment_txt_fenge3);

		toCartLayout = findViewById(R.id.goods_info_to_cart);// 去购物车
		toCartLayout.setOnClickListener(this);

		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		// The cast requires goodImg's parent to be a LinearLayout. Any other parent type would
		// throw ClassCastException here.
		android.widget.LinearLayout.LayoutParams linearParams = (android.widget.LinearLayout.LayoutParams) goodImg
				.getLayoutParams();
		linearParams.width = dm.widthPixels;
		linearParams.height = dm.widthPixels / 2;
		goodImg.setLayoutParams(linearParams);// 图片宽度为屏幕宽度，高度为宽度的一半

		// 初始化文本
		nameTextView = findViewById(R.id.good_info_name);// 商品名称
		shorDesTextView = findViewById(R.id.good_info_short_des);// 短描述
		cartNumTxt=findViewById(R.id.personal_order_use_num);

		topNameLayout = findViewById(R.id.good_info_top_layout);
		// Measuring with UNSPECIFIED specs gives the layout's natural size before any layout pass
		// has run.
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		topNameLayout.measure(w, h);
		height = topNameLayout.getMeasuredHeight();
		LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		// The negative top margin equals the measured height. For example, a 120 px tall layout
		// gets a margin of -120, which starts it fully above its slot. These new params also
		// replace any width or height set in XML.
		layoutParams.setMargins(0, -height, 0, 0);
		topNameLayout.setLayoutParams(layoutParams);

		// 商品价格布局
		mBuyLayout = findViewById(R.id.goods_info_buy_layout);
		priceTextView = mBuyLayout.findViewById(R.id.good_info_price);// 价格
		marketPriceTextView = (TextView) mBuyLayout
				.findViewById(R.id.good_info_market_price);// 市场价
		saleNumTextView = (TextView) mBuyLayout
				.findViewById(R.id.good_info_market_sale_num);// 销售数量
		pvTextView = mBuyLayout.findViewById(R.id.good_info_pv_num);// 赠送Pv
		buyBtn = findViewById(R.id.good_info_buy_btn);// 购买按钮
		buyBtn.setOnClickListener(this);

		flowLaout = findViewById(R.id.good_info_flowlayout);// 流式布局
		commentListView = findViewById(R.id.good_info_comment_list);// 评论列表
		commentListView.setFocusable(false);
		// The adapter starts with the empty commentLists and is refreshed when comments arrive.
		commentAdapter = new GoodCommentAdapter(this, commentLists);
		commentListView.setAdapter(commentAdapter);

		moreDesLaytou = findViewById(R.id.goods_info_more_info);// 商品更多详情按钮
		moreCommentLayout = findViewById(R.id.goods_info_more_comment);// 商品更多评论按钮

		moreDesLaytou.setOnClickListener(this);
		moreCommentLayout.setOnClickListener(this);
		goodImg.setOnClickListener(this);

		// 初始化商家信息
		shopNameTextView = findViewById(R.id.good_info_shop_name);
		shopAddrTextView = findViewById(R.id.good_info_shop_addr);
		disTextView = findViewById(R.id.good_info_shop_dis);
		commentNumTextView=findViewById(R.id.goods_info_comment_num);
		telIMG = findViewById(R.id.good_info_shop_tel);
		telIMG.setOnClickListener(this);
		commentNumTextView.setOnClickListener(this);
		shopAddrTextView.setOnClickListener(this);
		//商家评分
		shopScore=findViewById(R.id.goods_info_rat_score);
		shopScoreTextView=findViewById(R.id.goods_info_score);
	}

	@Override
	public void onClick(View v) {
		// The base class sees the click first. The title bar's back views are handled again below
		// by finishing.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_left_img:
		case R.id.title_left_but:
			finish();
			break;
		case R.id.good_info_icon:// 点击大图片
			if (goodInfoBean == null) {
				Toast.makeText(this, "商品资料加载中请稍候", Toast.LENGTH_SHORT).show();
				return;
			}
			Intent intent2 = new Intent(this, ShowLargeImg.class);
			Bundle mBundle = new Bundle();
			// Passes the whole thumbnail list, plus position 0 so the viewer opens on the first
			// image. The cast throws if getGoodsThums returns a List that is not an ArrayList.
			mBundle.putSerializable("urls",
					(ArrayList<ImgBean>) goodInfoBean.getGoodsThums());
			intent2.putExtra("position", 0);
			intent2.putExtras(mBundle);
			startActivity(intent2);
			break;
		case R.id.goods_info_comment_num://更多评论
			// Shows a toast for a null bean, an empty count or a count of "0". This assumes
			// getPageInfo is never null once the bean exists.
			if(commentListBean == null||TextUtils.isEmpty(commentListBean.getPageInfo().getCount())||"0".equals(commentListBean.getPageInfo().getCount())){
				Toast.makeText(this, "没有评论", Toast.LENGTH_SHORT).show();
				return;
			}
			Intent intent_more=new Intent(this, CommentListsActivity.class);
			intent_more.putExtra("goodid", goodid);
			startActivity(intent_more);
			break;
		case R.id.good_info_shop_addr://商家地址，跳转到路线规划
			if (goodInfoBean == null || goodInfoBean.getShopInfo() == null
					|| TextUtils.isEmpty(goodInfoBean.getShopInfo()
							.getShopname())) {
				Toast.makeText(this, "商家资料加载中请稍候", Toast.LENGTH_SHORT).show();
				return;
			}
			try {
				// The coordinates are strings. Empty, or parsing to exactly 0, means no usable
				// location. A non-numeric value such as "abc" throws NumberFormatException, which
				// the catch turns into the error toast.
				if (TextUtils.isEmpty(goodInfoBean.getShopInfo().getLatitude())
						|| TextUtils.isEmpty(goodInfoBean.getShopInfo()
								.getLongitude())
						|| Double.parseDouble(goodInfoBean.getShopInfo()
								.getLatitude()) == 0
						|| Double.parseDouble(goodInfoBean.getShopInfo()
								.getLongitude()) == 0) {
					Toast.makeText(this, "商家未提供准确的位置，无法导航",
							Toast.LENGTH_SHORT).show();
					return;
				}
				Intent intent_map=new Intent(this, RoutePlanActivity.class);
				// Each coordinate is parsed a second time for the extras; the check above has
				// already shown it parses.
				intent_map.putExtra("lat", Double.parseDouble(goodInfoBean
						.getShopInfo().getLatitude()));
				intent_map.putExtra("lng", Double.parseDouble(goodInfoBean
						.getShopInfo().getLongitude()));
				intent_map.putExtra("shopname", goodInfoBean
						.getShopInfo().getShopname());
				intent_map.putExtra("addr", goodInfoBean
						.getShopInfo().getCompanyaddress());
				startActivity(intent_map);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this, "出错了，无法导航", Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.good_info_shop_navi://商家导航
			if (goodInfoBean == null || goodInfoBean.getShopInfo() == null
			|| TextUtils.isEmpty(goodInfoBean.getShopInfo()
					.getShopname())) {
				Toast.makeText(this, "商家资料加载中请稍候", Toast.LENGTH_SHORT).show();
				return;
			}
			try {
			// Same checks and the same RoutePlanActivity extras as the address click.
			if (TextUtils.isEmpty(goodInfoBean.getShopInfo().getLatitude())
					|| TextUtils.isEmpty(goodInfoBean.getShopInfo()
							.getLongitude())
					|| Double.parseDouble(goodInfoBean.getShopInfo()
							.getLatitude()) == 0
					|| Double.parseDouble(goodInfoBean.getShopInfo()
							.getLongitude()) == 0) {
				Toast.makeText(this, "商家未提供准确的位置，无法导航",
						Toast.LENGTH_SHORT).show();
				return;
			}
			Intent intent_map=new Intent(this, RoutePlanActivity.class);
			intent_map.putExtra("lat", Double.parseDouble(goodInfoBean
					.getShopInfo().getLatitude()));
			intent_map.putExtra("lng", Double.parseDouble(goodInfoBean
					.getShopInfo().getLongitude()));
			intent_map.putExtra("shopname", goodInfoBean
					.getShopInfo().getShopname());
			intent_map.putExtra("addr", goodInfoBean
					.getShopInfo().getCompanyaddress());
			startActivity(intent_map);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "出错了，无法导航", Toast.LENGTH_SHORT).show();
		}

			break;
		case R.id.good_info_shop_tel:// 拨打商家电话

			if (goodInfoBean == null || goodInfoBean.getShopInfo() == null) {
				Toast.makeText(this, "商家资料加载中请稍候", Toast.LENGTH_SHORT).show();
				return;
			}
			// A shop with no phone gets a toast; the ACTION_DIAL intent is never built.
			if (TextUtils.isEmpty(goodInfoBean.getShopInfo().getPhone())) {
				Toast.makeText(this, "商家未提供电话", Toast.LENGTH_SHORT).show();
				return;
			}
			// ACTION_DIAL opens the dialer with the number filled in and does not place the call
			// itself.
			Intent intent = new Intent(Intent.ACTION_DIAL);
			Uri data = Uri.parse("tel:" + goodInfoBean.getShopInfo().getPhone());
			intent.setData(data);
			// Without an app that handles the dial intent, the click does nothing and shows no
			// message.
			if (intent.resolveActivity(getPackageManager()) != null) {
				startActivity(intent);
			}
			break;
		case R.id.goods_info_more_info:// 商品更多详情
			if (goodInfoBean == null) {
				Toast.makeText(this, "商品资料加载中请稍候", Toast.LENGTH_SHORT).show();
				return;
			}
			Intent more = new Intent(this, GoodInfoWebViewActivity.class);
			more.putExtra("goodid", goodid);
			more.putExtra("title", "商品详情");
			// Passes the raw goodsStatus string through under "state".
			more.putExtra("state", goodInfoBean.getGoodsStatus());
			startActivity(more);
			break;
		case R.id.goods_info_more_comment:// 商品更多评论
			if(commentListBean == null||TextUtils.isEmpty(commentListBean.getPageInfo().getCount())||"0".equals(commentListBean.getPageInfo().getCount())){
				Toast.makeText(this, "没有评论", Toast.LENGTH_SHORT).show();
				return;
			}
			Intent intent3 = new Intent(this, CommentListsActivity.class);
			intent3.putExtra("goodid", goodid);
			startActivity(intent3);
			break;
		case R.id.goods_info_collect_icon:// 收藏商品
			// A logged-out user goes to LoginActivity with type 1. It is started without a result,
			// so onActivityResult does not react to it.
			if (ProjectApplication.save.isLogin(this)) {
				addGoodCollect();
			} else {
				Intent intent4 = new Intent(this, LoginActivity.class);
				intent4.putExtra("type", 1);
				startActivity(intent4);
			}
			break;
		case R.id.goods_info_share_icon:// 分享商品
			if (goodInfoBean == null) {
				Toast.makeText(this, "商品资料加载中请稍候", Toast.LENGTH_SHORT).show();
				return;
			}
			// Offers five platforms. The target URL carries the current userId as sharerId, and
			// umShareListener reports the outcome.
			new ShareAction(this).setDisplayList(SHARE_MEDIA.SINA,
					SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN,
					SHARE_MEDIA.WEIXIN_CIRCLE)
					.withTitle("我发现了一个好产品")
					.withText("我发现了一个好产品" + goodInfoBean.getGoodsName())
					.withMedia(
							new UMImage(this, BitmapFactory.decodeResource(
									getResources(), R.drawable.share_app_icon)))
					.withTargetUrl(
							"http://api.mall.example/api.php//User/registerShowPage?sharerId="
									+ ProjectApplication.save.userId)
					.setCallback(umShareListener).open();
			break;
		case R.id.goods_info_to_cart:// 去购物车
			if (ProjectApplication.save.isLogin(this)) {
				Intent intent_cart=new Intent(this, MainActivity.class);
				// Opens MainActivity with index 3. The same extra is sent after a successful add
				// to cart.
				intent_cart.putExtra("index",3);
				startActivity(intent_cart);
				
			} else {
				Intent intent4 = new Intent(this, LoginActivity.class);
				intent4.putExtra("type", 1);
				startActivity(intent4);
			}
			break;
		case R.id.good_info_buy_btn:// 加入购物车
			if (ProjectApplication.save.isLogin(this)) {
				if (goodInfoBean == null) {
					Toast.makeText(this, "商品资料加载中请稍候", Toast.LENGTH_SHORT).show();
					return;
				}
				// Only status "1" can be bought. An empty or any other status gets the "display
				// item, not for sale" toast and no request.
				if (TextUtils.isEmpty(goodInfoBean.getGoodsStatus())
						|| !"1".equals(goodInfoBean.getGoodsStatus())) {
					Toast.makeText(this, "展示商品不可购买", Toast.LENGTH_SHORT).show();
					return;
				}
				AddToCart();
			} else {
				Intent intent4 = new Intent(this, LoginActivity.class);
				intent4.putExtra("type", 1);
				startActivity(intent4);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void handleJson01(String json) {

		// The base handler runs first, and the loading dialog is closed whatever the task.
		super.handleJson01(json);
		dismissLoadingDialog();
		try {
			// Malformed JSON, or a missing code that makes the Integer unboxing throw, lands in
			// the catch at the end. There it is only printed.
			JSONObject jo = JSONObject.parseObject(json);
			if ("getGoodInfo".equals(taskListener.getTaskName())) {
				// Issued before the code is checked, so comments load even when the detail request
				// failed. This call replaces the task name straight away.
				getCommentData();
				if (jo.getInteger("code") == 200) {
					goodInfoBean = JSON.parseObject(
							jo.getJSONObject("data").toString(),
							GoodInfoBean.class);
					setData();
				} else {
					Toast.makeText(this, jo.getString("message"),
							Toast.LENGTH_SHORT).show();
				}
			} else if ("getCommentData".equals(taskListener.getTaskName())) {
				// Also issued before the code check, and always with the stored userId, whether or
				// not the user is logged in.
				getCartNum();
				if (jo.getInteger("code") == 200) {
					// Clears the old list and refreshes with it, then refreshes again with the
					// server's comment list.
					commentLists.clear();
					commentAdapter.refreshData(commentLists);
					commentListBean = JSON.parseObject(
							jo.getJSONObject("data").toString(),
							CommentListBean.class);
					commentAdapter.refreshData(commentListBean.getCommentList());
					commentNumTextView.setText(commentListBean.getPageInfo()
					.getCount() + "人已评价");
					// The same getPoint value drives both the star bar and the number beside it.
					shopScore.setRating(commentListBean.getPoint());
					shopScoreTextView.setText(commentListBean.getPoint() + "");
					
					// The comment section views are only made visible here and are never hidden
					// again. An empty list leaves them in their layout state.
					if (commentListBean.getCommentList().size() > 0) {
						moreCommentLayout.setVisibility(View.VISIBLE);
						commentTxt.setVisibility(View.VISIBLE);
						fenge1.setVisibility(View.VISIBLE);
						fenge2.setVisibility(View.VISIBLE);
						fenge3.setVisibility(View.VISIBLE);
					}

					// 显示评论热词

					flowLaout.removeAllViews();
					LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

					// Adds one inflated chip for each non-empty word. A color of "0" gets the
					// enable background with txt_color; any other value gets the plain background
					// with orange text.
					for (int i = 0; i < commentListBean.getCommentWords()
							.size(); i++) {
						if (!TextUtils.isEmpty(commentListBean
								.getCommentWords().get(i).getWordsContent())) {
							View view = inflater.inflate(
									R.layout.good_info_comment_layout, null);
							TextView commentTxt = (TextView) view
									.findViewById(R.id.good_info_comment_txt);
							if ("0".equals(commentListBean.getCommentWords()
									.get(i).getColor())){
								commentTxt.setBackgroundDrawable(getResources().getDrawable(R.drawable.comment_top_txt_bg_enable));
								commentTxt.setTextColor(getResources().getColor(R.color.txt_color));
							}							
							else{
								commentTxt.setBackgroundDrawable(getResources().getDrawable(R.drawable.comment_top_txt_bg));
								commentTxt.setTextColor(getResources().getColor(R.color.txt_color_orange));
							}
							commentTxt.setText(commentListBean
									.getCommentWords().get(i).getWordsContent());
							flowLaout.addView(view,
									ViewGroup.LayoutParams.WRAP_CONTENT,
									ViewGroup.LayoutParams.WRAP_CONTENT);
						}
					}

				} else {
					Toast.makeText(this, jo.getString("message"),
							Toast.LENGTH_SHORT).show();
				}
			} else if ("AddToCart".equals(taskListener.getTaskName())) {
				// On success it opens MainActivity with index 3, then shows the "added" toast.
				if (jo.getInteger("code") == 200) {
					Intent intent = new Intent(this, MainActivity.class);
					intent.putExtra("index", 3);
					startActivity(intent);
					Toast.makeText(this, "添加成功", Toast.LENGTH_SHORT).show();

				} else {
					Toast.makeText(this, jo.getString("message"),
							Toast.LENGTH_SHORT).show();

					// Code -444 opens login with request code 1000, and onActivityResult handles
					// the result. The collect and cart-count branches do the same.
					if (jo.getInteger("code") == -444) {
						Intent intent = new Intent(this, LoginActivity.class);
						intent.putExtra("type", 1);
						startActivityForResult(intent, 1000);
					}
				}
			} else if ("getCartNum".equals(taskListener.getTaskName())) {
				if (jo.getInteger("code") == 200) {
					String count = jo.getJSONObject("data").getString(
							"cartNum");
					// An empty count or "0" changes nothing, so the badge keeps its previous text
					// and visibility. "100" (three characters) becomes ".." with visibility
					// untouched, while "5" or "99" is shown and made visible.
					if (!TextUtils.isEmpty(count) && !"0".equals(count)) {
						if (count.length() > 2) {
							cartNumTxt.setText("..");
						} else if (count.length() > 0 && count.length() <= 2) {
							cartNumTxt.setText(count);
							cartNumTxt.setVisibility(View.VISIBLE);
						}else {
							cartNumTxt.setVisibility(View.GONE);
						}
					}
				} else if (jo.getInteger("code") == -444) {
					Toast.makeText(this, jo.getString("message"),
							Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(this, LoginActivity.class);
					intent.putExtra("type", 1);
					startActivityForResult(intent, 1000);
				}
			} else if ("addGoodCollect".equals(taskListener.getTaskName())) {
				if (jo.getInteger("code") == 200) {
					Toast.makeText(this, "收藏成功", Toast.LENGTH_SHORT).show();

				} else {
					Toast.makeText(this, jo.getString("message"),
							Toast.LENGTH_SHORT).show();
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
	 * 根据数据设置页面
	 */
	private void setData() {
		// The string "null" counts as missing for market price and sales count; either one then
		// shows blank.
		priceTextView.setText(Util.change2String(goodInfoBean.getShopPrice()));
		marketPriceTextView.setText(!TextUtils.isEmpty(goodInfoBean
				.getMarketPrice())
				&& !"null".equals(goodInfoBean.getMarketPrice()) ? "¥"
				+ Util.change2String(goodInfoBean.getMarketPrice()) : "");
		saleNumTextView.setText(!TextUtils.isEmpty(goodInfoBean.getSaleCount())
				&& !"null".equals(goodInfoBean.getSaleCount()) ? "已售出:"
				+ goodInfoBean.getSaleCount() : "");
		nameTextView.setText(goodInfoBean.getGoodsName());
		shorDesTextView.setText(goodInfoBean.getShort_description());
		// An empty pv leaves the pv text at whatever the layout set.
		if (!TextUtils.isEmpty(goodInfoBean.getPv())) {
			pvTextView.setText("赠PV：" + goodInfoBean.getPv() + "个");
		}

		// Shows only the first thumbnail, with the site base joined to its relative path. A null
		// list throws, and handleJson01's catch stops the rest of setData.
		if (goodInfoBean.getGoodsThums().size() > 0)
			ImageDisplay.display(
					goodImg,
					"http://www.mall.example/"
							+ goodInfoBean.getGoodsThums().get(0).getImg(),
					ProjectApplication.CACHE_DIR,
					R.drawable.loading_icon_large);

		// Assumes shop info is present. If it is null, the exception ends setData here, inside
		// handleJson01's catch.
		shopNameTextView.setText(goodInfoBean.getShopInfo().getShopname());
		shopAddrTextView
				.setText(goodInfoBean.getShopInfo().getCompanyaddress());

		if (TextUtils.isEmpty(goodInfoBean.getShopInfo().getLongitude())
				|| TextUtils.isEmpty(goodInfoBean.getShopInfo().getLatitude())) {
			disTextView.setText("未知");
		} else {
			try {
				// Distance from the device position stored in ProjectApplication to the shop. It
				// is treated as meters below, since it is divided by 1000 to get kilometers.
				double dis = Util.getDistance(ProjectApplication.mlatitude,
						ProjectApplication.mlontitude, Double
								.parseDouble(goodInfoBean.getShopInfo()
										.getLatitude()), Double
								.parseDouble(goodInfoBean.getShopInfo()
										.getLongitude()));
				DecimalFormat df = new DecimalFormat("##0.0");
				// For example, 45000 gives 45, which is above 30, so ">30KM" is shown.
				if (dis / 1000 > 30 ) {
					disTextView.setText(">30KM");
				}else if(dis / 1000 == 0 ){
					disTextView.setText(dis % 1000 + "M");
				}else{
					disTextView.setText(df.format(dis / 1000) + "KM");
				}
			} catch (Exception e) {
				e.printStackTrace();
				disTextView.setText("未知");
			}

		}
	}

	/**
	 * Shows a toast on success or error and logs the error's message. A cancel is ignored.
	 */
	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {
			Toast.makeText(GoodInfoActivity.this, " 分享成功啦",
					Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Toast.makeText(GoodInfoActivity.this, " 分享失败啦",
					Toast.LENGTH_SHORT).show();
			if (t != null) {
				Log.d("share", "throw:" + t.getMessage());
			}
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {

		}
	};

	/**
	 * 获取购物车数量
	 */
	private void getCartNum() {
		// Shows no loading dialog, yet its response still runs the dismiss in handleJson01.
		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		requestParam.add("userId", ProjectApplication.save.userId);
		taskListener.setTaskName("getCartNum");
		HttpRequest httpRequest = new HttpRequest(
				"http://api.mall.example/api.php//Cart/getCartNum", requestParam,
				this.taskListener);
		httpRequest.sendGetRequest(this);
	}
	
	/**
	 * 收藏商品
	 */
	private void addGoodCollect(){
		// Reached only after the login check in onClick. It shows no loading dialog, and the
		// response just toasts.
		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		requestParam.add("userId", ProjectApplication.save.userId);
		requestParam.add("goodsId", goodid);
		taskListener.setTaskName("addGoodCollect");
		HttpRequest httpRequest = new HttpRequest(
				"http://api.mall.example/api.php//Goods/addCollection", requestParam,
				this.taskListener);
		httpRequest.sendGetRequest(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is passed to the share SDK so its share callbacks can reach
		// umShareListener.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
		// Only results from the login screens opened by the response handlers (request 1000)
		// count. "close" returns to MainActivity, and "ok" reloads the saved user.
		if (resultCode == RESULT_OK && requestCode == 1000) {
			if ("close".equals(data.getStringExtra("state"))) {
				Intent intent = new Intent(this, MainActivity.class);
				startActivity(intent);
			} else if ("ok".equals(data.getStringExtra("state"))) {
				ProjectApplication.save.loadUser(this);
			}
		}
	}

	/****
	 * 通过名字得到图片
	 ****/
	public int getResource(String imageName) {
		// Looks up a drawable id by name in this app's package. Resources.getIdentifier returns 0
		// when no drawable has that name.
		Context ctx = getBaseContext();
		return getResources().getIdentifier(imageName, "drawable",
				ctx.getPackageName());
	}
}
