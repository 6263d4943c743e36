/*
 * Shows the details of one order, taking its id and state from the launching intent. onCreate
 * binds the views and sets which action buttons appear for the state, and every onResume requests
 * the order detail again. The reply arrives in handleJson01, which stores orderInfoBean, shopBean
 * and goods and then calls setData to fill the views. Cancel, refund and return requests reuse the
 * same taskListener, whose task name tells handleJson01 which branch parses the reply. Each
 * successful request closes the screen. Navigation, dialing and sharing need the shop data and
 * show a toast until it has loaded.
 */
package com.synevik.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.synevik.R;
import com.synevik.adapter.OrderDetailGoodAdapter;
import com.synevik.bean.OrderGoodBean;
import com.synevik.bean.OrderInfoBean;
import com.synevik.bean.OrderShopBean;
import com.synevik.config.Common;
import com.synevik.config.ProjectApplication;
import com.synevik.http.HttpRequest;
import com.synevik.http.HttpRequestParamManager;
import com.synevik.util.Util;
import com.synevik.view.MyAlertDialog;
import com.synevik.view.MyListView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Also serves as the click listener for the title bar, shop and action views, and dispatches on
 * view id in onClick.
 */
public class OrderInfoActivity extends BaseActivity implements android.view.View.OnClickListener {

	
	
	private LinearLayout oldNoLayout; //旧订单layout
	private TextView oldNoTxt; //旧订单号
	private TextView codeTxt; //提货码
	private TextView codeStateTxt; //提货码状态
	private TextView shopNameTxt;//商铺名称
	private TextView shopAddrTxt;//商铺地址
	private TextView disTxt; //商铺距离
	private TextView orderNOTxt; //订单号
	private TextView phoneTxt; //手机号
	private TextView payTimeTxt; //结算时间
	private TextView goodCountTxt; //商品总数
	private TextView totalMoneyTxt; //总价
	private RatingBar scorePB;
	private ImageView goodImg;
	private ImageView dialImg;//拨打电话
	private ImageView naviImg;//导航
	private MyListView goodsListView; //商品列表
	private OrderDetailGoodAdapter adapter;
	
	/**
	 * Starts as an empty list so the adapter has data before the first reply. Each successful load
	 * replaces it with a newly parsed list.
	 */
	private List<OrderGoodBean> goods = new ArrayList<OrderGoodBean>();
	/**
	 * Stays null until the first successful detail reply, so the pay button checks for null before
	 * reading the total.
	 */
	private OrderInfoBean orderInfoBean; //获取订单信息
	/**
	 * Stays null until the detail reply arrives, so navigation, dialing and sharing check it
	 * first.
	 */
	private OrderShopBean shopBean;
	
	private String orderId; //订单id
	/**
	 * Comes only from the intent extra and is never updated from the server reply. It drives
	 * button visibility, the adapter and the pickup-code label.
	 */
	private String orderState; //订单状态
	/**
	 * 取消订单
	 */
	private TextView cancelOrderTxt;
	/**
	 * 支付订单
	 */
	private TextView payOrderTxt;
	
	private TextView backOrderTxt;//申请退货
	
	/**
	 * 取消付款订单
	 */
	private TextView cancelPayorderTxt;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_info_acitivity);
		// A missing extra leaves these null. A null state hides every action button and makes
		// setData label the code as used.
		orderId = getIntent().getStringExtra("orderID");
		orderState = getIntent().getStringExtra("state");
		initTitileView();
		initView();
	}
	
	@Override
	public void initTitileView() {
		super.initTitileView();
		title_content_tv.setText("订单详情");
		title_right_img.setImageDrawable(getResources().getDrawable(
				R.drawable.share_icon));
		title_right_img.setVisibility(View.VISIBLE);
		
	}

	@Override
	public void initView() {
		super.initView();
		oldNoLayout = findViewById(R.id.order_info_order_old_layout);
		oldNoTxt = findViewById(R.id.order_info_order_old_no);
		
		codeTxt = findViewById(R.id.order_info_code);
		codeStateTxt = findViewById(R.id.order_info_code_state);
		shopNameTxt = findViewById(R.id.order_info_shop_name);
		shopAddrTxt = findViewById(R.id.order_info_shop_addr);
		disTxt = findViewById(R.id.order_info_shop_dis);
		orderNOTxt = findViewById(R.id.order_info_order_no);
		phoneTxt = findViewById(R.id.order_info_phone);
		payTimeTxt = findViewById(R.id.order_info_pay_time);
		goodCountTxt = findViewById(R.id.order_info_good_count);
		totalMoneyTxt = findViewById(R.id.order_info_total_money);
		goodImg = findViewById(R.id.order_info_good_img);
		dialImg = findViewById(R.id.good_info_shop_tel);
		naviImg = findViewById(R.id.good_info_shop_navi);
		goodsListView = findViewById(R.id.order_detail_goods_listview);
		// The adapter is built over the empty list here and later gets the loaded list through
		// refreshData.
		adapter = new OrderDetailGoodAdapter(this, goods,orderState);
		goodsListView.setAdapter(adapter);
		
		dialImg.setOnClickListener(this);
		naviImg.setOnClickListener(this);
		shopAddrTxt.setOnClickListener(this);
		goodsListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				Intent intent = new Intent(OrderInfoActivity.this,
						GoodInfoActivity.class);
				intent.putExtra("goodid", goods.get(arg2).getGoodsId());
				startActivity(intent);
			}
			
		});
		
		cancelOrderTxt = findViewById(R.id.order_cancel_order);
		payOrderTxt = findViewById(R.id.order_pay_order);
		backOrderTxt = findViewById(R.id.order_back_order);
		cancelPayorderTxt = findViewById(R.id.order_pay_cancel_order);
		cancelOrderTxt.setOnClickListener(this);
		payOrderTxt.setOnClickListener(this);
		backOrderTxt.setOnClickListener(this);
		cancelPayorderTxt.setOnClickListener(this);
		// Decides which action buttons appear. "0" shows cancel and pay, "1" shows only the refund
		// request, "3" shows only the return request, and any other value, null included, hides
		// all four.
		if("0".equals(orderState)){
			cancelOrderTxt.setVisibility(View.VISIBLE);
			payOrderTxt.setVisibility(View.VISIBLE);
			backOrderTxt.setVisibility(View.GONE);
			cancelPayorderTxt.setVisibility(View.GONE);
		}else if("1".equals(orderState)){
			cancelPayorderTxt.setVisibility(View.VISIBLE);
			cancelOrderTxt.setVisibility(View.GONE);
			payOrderTxt.setVisibility(View.GONE);
			backOrderTxt.setVisibility(View.GONE);
		}else if("3".equals(orderState)){
			cancelOrderTxt.setVisibility(View.GONE);
			payOrderTxt.setVisibility(View.GONE);
			cancelPayorderTxt.setVisibility(View.GONE);
			backOrderTxt.setVisibility(View.VISIBLE);
		}else{
			cancelOrderTxt.setVisibility(View.GONE);
			cancelPayorderTxt.setVisibility(View.GONE);
			payOrderTxt.setVisibility(View.GONE);
			backOrderTxt.setVisibility(View.GONE);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Loading here rather than in onCreate means the details are fetched again whenever the
		// screen returns to the front.
		getOrderInfo();
	}
	//获取订单信息
	private void getOrderInfo(){
		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		requestParam.add("userId", ProjectApplication.save.userId);
		requestParam.add("orderId", orderId);

		// The name has to be set before sending, because handleJson01 picks its parsing branch
		// from whatever name taskListener holds when the reply comes in.
		taskListener.setTaskName("getOrderInfo");
		new HttpRequest("http://api2.orders-app.example/api.php//Order/orderDetail", requestParam, taskListener)
				.sendGetRequest(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_left_img:
			finish();
			break;
		case R.id.title_left_but:
			finish();
			break;
		case R.id.good_info_shop_navi:
			// An empty shop name counts as not loaded yet, even when shopBean exists.
			if (shopBean != null&& !TextUtils.isEmpty(shopBean.getShopname())) {
				try {
					// The empty checks run before parsing, so parseDouble only sees non-empty
					// text. A non-numeric coordinate throws and is caught below, and a coordinate
					// that parses to zero is treated as missing.
					if (TextUtils.isEmpty(shopBean.getLatitude())
							|| TextUtils.isEmpty(shopBean.getLongitude())
							|| Double.parseDouble(shopBean.getLatitude()) == 0
							|| Double.parseDouble(shopBean.getLongitude()) == 0) {
						Toast.makeText(this, "商家未提供准确的位置，无法导航", Toast.LENGTH_SHORT)
								.show();
						return;
					}
					Intent intent_map = new Intent(this,
							RoutePlanActivity.class);
					intent_map.putExtra("lat",
							Double.parseDouble(shopBean.getLatitude()));
					intent_map.putExtra("lng",
							Double.parseDouble(shopBean.getLongitude()));
					intent_map.putExtra("shopname", shopBean.getShopname());
					intent_map.putExtra("addr", shopBean.getCompanyaddress());
					startActivity(intent_map);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(this, "出错了，无法导航", Toast.LENGTH_SHORT).show();
				}

			} else {
				Toast.makeText(this, "商家资料加载中请稍候", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		case R.id.good_info_shop_tel:
			if(shopBean == null){
				Toast.makeText(this, "商家资料加载中请稍候", Toast.LENGTH_SHORT).show();
				return;
			}
			if(TextUtils.isEmpty(shopBean.getPhone())){
				Toast.makeText(this, "商家未提供电话", Toast.LENGTH_SHORT).show();
				return;
			}
			// The dial action only opens the dialer with the number filled in. It does not place
			// the call.
			Intent intent = new Intent(  
                    "android.intent.action.DIAL");
			intent.setData(Uri.parse("tel:"+shopBean.getPhone()));
			// If nothing can handle the dial intent, startActivity is skipped, so the tap does
			// nothing and no exception is thrown.
			if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
			}
			break;
		// Tapping the address runs the same navigation checks and launch as the navigation icon.
		case R.id.order_info_shop_addr:
			if (shopBean != null&& !TextUtils.isEmpty(shopBean.getShopname())) {
				try {
					if (TextUtils.isEmpty(shopBean.getLatitude())
							|| TextUtils.isEmpty(shopBean.getLongitude())
							|| Double.parseDouble(shopBean.getLatitude()) == 0
							|| Double.parseDouble(shopBean.getLongitude()) == 0) {
						Toast.makeText(this, "商家未提供准确的位置，无法导航", Toast.LENGTH_SHORT)
								.show();
						return;
					}
					Intent intent_map = new Intent(this,
							RoutePlanActivity.class);
					intent_map.putExtra("lat",
							Double.parseDouble(shopBean.getLatitude()));
					intent_map.putExtra("lng",
							Double.parseDouble(shopBean.getLongitude()));
					intent_map.putExtra("shopname", shopBean.getShopname());
					intent_map.putExtra("addr", shopBean.getCompanyaddress());
					startActivity(intent_map);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(this, "出错了，无法导航", Toast.LENGTH_SHORT).show();
				}

			} else {
				Toast.makeText(this, "商家资料加载中请稍候", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		case R.id.order_cancel_order://cancel order
			final MyAlertDialog dialog = new MyAlertDialog(this,
					"您确定要取消订单", "确定", "取消");
			dialog.show();
			// The listener is attached after show(). The request is sent only from doConfirm, and
			// the dialog closes on either choice.
			dialog.setClicklistener(new MyAlertDialog.ClickListenerInterface() {

				@Override
				public void doConfirm() {
					HttpRequestParamManager requestParam = new HttpRequestParamManager();
					requestParam.add("orderId", orderId);
					requestParam.add("orderStatus", "15");//disable order
					taskListener.setTaskName("CancelOrder");
					new HttpRequest("http://api2.orders-app.example/api.php//Order/orderStatus", requestParam,
							taskListener).sendGetRequest(OrderInfoActivity.this);
					dialog.dismiss();
				}

				@Override
				public void doCancel() {
					dialog.dismiss();
				}
			});
			break;
		case R.id.order_pay_cancel_order:
			final MyAlertDialog cancelDialog = new MyAlertDialog(this,
					"您确定要申请退款", "确定", "取消");
			cancelDialog.show();
			cancelDialog.setClicklistener(new MyAlertDialog.ClickListenerInterface() {

				@Override
				public void doConfirm() {
					HttpRequestParamManager requestParam2 = new HttpRequestParamManager();
					requestParam2.add("oderid", orderId);
					taskListener.setTaskName("CancelPayOrder");
					new HttpRequest("http://api2.orders-app.example/api.php//User/applyexitmoney", requestParam2,
							taskListener).sendGetRequest(OrderInfoActivity.this);
					cancelDialog.dismiss();
				}

				@Override
				public void doCancel() {
					cancelDialog.dismiss();
				}
			});
			break;
		// The total passed to the payment screen comes from the loaded order, so paying needs the
		// detail reply first.
		case R.id.order_pay_order:// goto pay
			if(orderInfoBean == null){
				Toast.makeText(this, "订单资料加载中请稍候", Toast.LENGTH_SHORT).show();
				return;
			}
			Intent intent1 = new Intent(this,PayOrderActivity.class);
			intent1.putExtra("orderID", orderId);
			intent1.putExtra("totalMoney", orderInfoBean.getOrderTotalPrice());
			startActivity(intent1);
			// Closing this screen means that coming back from payment does not show these order
			// details again.
			finish();
			break;
		case R.id.order_back_order:
			final MyAlertDialog backDialog = new MyAlertDialog(this,
					"您确定要申请退货", "确定", "取消");
			backDialog.show();
			backDialog.setClicklistener(new MyAlertDialog.ClickListenerInterface() {

				@Override
				public void doConfirm() {
					HttpRequestParamManager requestParam3 = new HttpRequestParamManager();
					requestParam3.add("oderid", orderId);
					taskListener.setTaskName("backOrder");
					new HttpRequest("http://api2.orders-app.example/api.php//User/exitgoods", requestParam3,
							taskListener).sendGetRequest(OrderInfoActivity.this);
				
					backDialog.dismiss();
				}

				@Override
				public void doCancel() {
					backDialog.dismiss();
				}
			});
			break;
			//分享
		case R.id.title_right_img:
			if(shopBean == null){
				Toast.makeText(this, "商家资料加载中请稍候", Toast.LENGTH_SHORT).show();
				return;
			}
			new ShareAction(this)
					.setDisplayList(SHARE_MEDIA.SINA,SHARE_MEDIA.QQ,SHARE_MEDIA.QZONE,
							SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE)
					.withTitle("我发现了一个好商铺")
					.withText("我发现了一个好商铺"+shopBean.getShopname())
					.withMedia(
							new UMImage(this, BitmapFactory.decodeResource(
									getResources(), R.drawable.share_app_icon)))
					.withTargetUrl(
							"http://api2.orders-app.example/api.php//User/registerShowPage?sharerId="
									+ ProjectApplication.save.userId)
					.setCallback(umShareListener).open();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void handleJson01(String json) {
		
		super.handleJson01(json);
		// An empty reply is ignored without any toast.
		if(!TextUtils.isEmpty(json)){
			if (Common.IsDebug) {
				Log.d("playking", json);
			}
			try {
				JSONObject jo = JSONObject.parseObject(json);
				if("getOrderInfo".equals(taskListener.getTaskName())){
					// getInteger returns an Integer. A missing "code" therefore fails on unboxing,
					// which lands in the catch below and shows the generic error toast.
					if (jo.getInteger("code") == 200) {
						orderInfoBean = JSON.parseObject(jo.getJSONObject("data").getJSONObject("order").toString(),
								OrderInfoBean.class);
						shopBean = JSON.parseObject(jo.getJSONObject("data").getJSONObject("shop").toString(),
								OrderShopBean.class);
						// The parsed list replaces the field, and refreshData hands the same list
						// to the adapter. The item-click positions then index the list the adapter
						// is showing.
						goods = JSON.parseArray(jo.getJSONObject("data").getJSONArray("goods").toString(),
								OrderGoodBean.class);
						adapter.refreshData(goods,orderState);
						// setData also runs inside this try. A parse failure in it, such as a
						// non-numeric goods quantity, therefore ends in the generic error toast.
						setData();
					} else {
						Toast.makeText(this, "出错了，请稍后再试", Toast.LENGTH_SHORT).show();
					}
				}else if("CancelOrder".equals(taskListener.getTaskName())){
					if (jo.getInteger("code") == 200) {
						Toast.makeText(this, "取消订单成功", Toast.LENGTH_SHORT).show();
						finish();
					} else {
						Toast.makeText(this, jo.getString("message"), Toast.LENGTH_SHORT).show();
					}
				}else if("CancelPayOrder".equals(taskListener.getTaskName())){
					if (jo.getInteger("code") == 200) {
						Toast.makeText(this, "已提交退款申请", Toast.LENGTH_SHORT).show();
						finish();
					} else {
						Toast.makeText(this, jo.getString("message"), Toast.LENGTH_SHORT).show();
					}
				}else if("backOrder".equals(taskListener.getTaskName())){
					if (jo.getInteger("code") == 200) {
						Toast.makeText(this, "已提交退货申请", Toast.LENGTH_SHORT).show();
						finish();
					} else {
						Toast.makeText(this, jo.getString("message"), Toast.LENGTH_SHORT).show();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this, "出错了，请稍后再试", Toast.LENGTH_SHORT).show();
			}
			
		}
	}
	
	private void setData(){
		// State "0" leaves the pickup code untouched. States "1", "5" and "10" label the code
		// unused, and every other state, null included, labels it used.
		if(!"0".equals(orderState)){
			if("1".equals(orderState)  || "5".equals(orderState)  || "10".equals(orderState)){
				codeTxt.setText(orderInfoBean.getConsumpSN());
				codeStateTxt.setText("未使用");
			}else{
				codeTxt.setText(orderInfoBean.getConsumpSN());
				codeStateTxt.setText("已使用");
			}
		}
		// The server may send the literal text "null", so that is treated the same as an empty
		// value and hides the old-order row.
		if(TextUtils.isEmpty(orderInfoBean.getSourceOrderSN()) || "null".equals(orderInfoBean.getSourceOrderSN())){
			oldNoLayout.setVisibility(View.GONE);
		}else{
			oldNoLayout.setVisibility(View.VISIBLE);
			oldNoTxt.setText(orderInfoBean.getSourceOrderSN());
		}
		shopNameTxt.setText(shopBean.getShopname());
		shopAddrTxt.setText(shopBean.getCompanyaddress());
		try {
			// Coordinates that are empty or non-numeric make parseDouble throw, and the catch
			// shows "未知" as the distance.
			double dis = Util.getDistance(ProjectApplication.mlatitude,
					ProjectApplication.mlontitude,
					Double.parseDouble(shopBean.getLatitude()),
					Double.parseDouble(shopBean.getLongitude()));
			DecimalFormat df = new DecimalFormat("##0.0");
			// The distance is treated as metres. For example, 12345 becomes 12.345, which the
			// "##0.0" pattern shows as "12.3KM", and anything over 30000 shows as ">30KM".
			if (dis / 1000 > 30) {
				disTxt.setText(">30KM");
			} else {
				if (dis / 1000 == 0)
					disTxt.setText(dis%1000 + "M");
				else
					disTxt.setText(df.format(dis / 1000) + "KM");
			}
		} catch (Exception e) {
			e.printStackTrace();
			disTxt.setText("未知");
		}
		
		orderNOTxt.setText(orderInfoBean.getOrderSN());
		phoneTxt.setText(orderInfoBean.getMobile());
		if(!TextUtils.isEmpty(orderInfoBean.getPamentDate()) && !"null".equals(orderInfoBean.getPamentDate())){
			// Appending "000" turns the second-based timestamp text into milliseconds, so "12"
			// becomes 12000 ms. When the date is empty or "null", the pay-time view is left
			// unchanged.
			Long time = Long.parseLong(orderInfoBean.getPamentDate()+"000");  
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");  
			Date d1 = new Date(time);  
			String date = format.format(d1);  
			payTimeTxt.setText(date);	
		}
		goodCountTxt = findViewById(R.id.order_info_good_count);
		totalMoneyTxt.setText("¥"+Util.change2String(orderInfoBean.getOrderTotalPrice()));
		float count = 0;
		// Quantities are summed as floats. For example, "2" and "3" give 5.0, which is shown as
		// "5.0".
		for(int i = 0;i<goods.size();i++){
			count+=Float.parseFloat(goods.get(i).getGoodsTradNum());
		}
		// A total of zero leaves the goods-count view unchanged.
		if(count != 0)
			goodCountTxt.setText(count + "");
		
		
	}
	//分享回调监听器
		private UMShareListener umShareListener = new UMShareListener() {
			// The toasts use OrderInfoActivity.this because this anonymous listener is its own
			// object and not the activity.
			@Override
			public void onResult(SHARE_MEDIA platform) {
				Toast.makeText(OrderInfoActivity.this, " 分享成功啦", Toast.LENGTH_SHORT)
						.show();
			}

			@Override
			public void onError(SHARE_MEDIA platform, Throwable t) {
				Toast.makeText(OrderInfoActivity.this, " 分享失败啦", Toast.LENGTH_SHORT)
						.show();
				// The log line is written only when the error carries a throwable.
				if (t != null) {
					Log.d("playking", "throw:" + t.getMessage());
				}
			}

			@Override
			public void onCancel(SHARE_MEDIA platform) {
			}
		};

		@Override
		protected void onActivityResult(int requestCode, int resultCode,
				Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// Results coming back from the sharing apps are passed to the share SDK so that it can
			// call umShareListener.
			UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
		}

		/**
		 * Public so that code holding this activity can open the comment screen for a good in this
		 * order, with both the good id and the order id passed along.
		 */
		public void intentToActivity(String goodId){
			Intent intent = new Intent(this,AddCommentActivity.class);
			intent.putExtra("goodid",goodId);
			intent.putExtra("orderid", orderId );
			startActivity(intent);
		}
}
