/*
 * Shows the signed-in user's orders as a paged, pull-to-refresh list, filtered by one of seven
 * status tabs. The active tab is kept in selectType and the page in pageIndex. Every resume, tab
 * tap or pull-down resets pageIndex to 1, clears lists and calls getData; load-more only advances
 * the page when the last reply set hasNext. All server replies arrive in handleJson01, which tells
 * them apart by the task name last set on the shared taskListener, so each request sets that name
 * just before it is sent. CancleOrder and confirmOrder are public entry points whose success
 * reloads the list through onRefresh.
 */
package com.synevik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.synevik.R;
import com.synevik.adapter.OrderListAdapter;
import com.synevik.bean.OrderBean;
import com.synevik.config.Common;
import com.synevik.config.ProjectApplication;
import com.synevik.http.HttpRequest;
import com.synevik.http.HttpRequestParamManager;
import com.synevik.list.XListView;
import com.synevik.util.TimeUtil;
import com.synevik.view.MyAlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles its own tab clicks and receives pull-down and load-more callbacks from the XListView.
 */
public class OrderListsActivity extends BaseActivity
		implements View.OnClickListener, XListView.IXListViewListener {

	private TextView allTxt;
	private TextView payTxt;
	private TextView useTxt;
	private TextView delieryTxt;
	private TextView confrimTxt;
	private TextView commentTxt;
	private TextView backTxt;

	private XListView xListView;
	private RelativeLayout errorLayout;

	/**
	 * Time of the previous pull-down refresh in milliseconds. It stays 0 until the first pull,
	 * which seeds it with the current time.
	 */
	private long lastrefreshTime;
	private String refreshTime;
	private OrderListAdapter adapter;
	/**
	 * This same list instance is handed to the adapter and to every refreshData call, so clearing
	 * or appending here changes what the list shows.
	 */
	private List<OrderBean> lists=new ArrayList<OrderBean>();

	private int pageIndex=1;//当前页
	private int pageSize=10;//每页条数
	private int selectType=1;//订单状态筛选，1-7对应顶部七个标签
	
	/**
	 * Copied from the reply's nextPage flag; while it is false, onLoadMore leaves pageIndex
	 * unchanged.
	 */
	private boolean hasNext=false;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_list_activity_layout);
		// A missing "state" extra falls back to 1, the all-orders tab.
		selectType=getIntent().getIntExtra("state", 1);
		
		initTitileView();
		initView();
		// Exactly one tab gets the _d background and the rest get _u. Any value outside 1 to 7
		// highlights the all tab, but selectType keeps that value, and getData still sends it as
		// orderStatus.
		if (selectType==1) {
			allTxt.setBackgroundResource(R.drawable.order_list_top_bar_d);
			payTxt.setBackgroundResource(R.drawable.order_list_top_bar_u);
			useTxt.setBackgroundResource(R.drawable.order_list_top_bar_u);
			delieryTxt.setBackgroundResource(R.drawable.order_list_top_bar_u);
			confrimTxt.setBackgroundResource(R.drawable.order_list_top_bar_u);
			commentTxt.setBackgroundResource(R.drawable.order_list_top_bar_u);
			backTxt.setBackgroundResource(R.drawable.order_list_top_bar_u);
		}else if (selectType==2) {
			allTxt.setBackgroundResource(R.drawable.order_list_top_bar_u);
			payTxt.setBackgroundResource(R.drawable.order_list_top_bar_d);
			useTxt.setBackgroundResource(R.drawable.order_list_top_bar_u);
			delieryTxt.setBackgroundResource(R.drawable.order_list_top_bar_u);
			confrimTxt.setBackgroundResource(R.drawable.order_list_top_bar_u);
			commentTxt.setBackgroundResource(R.drawable.order_list_top_bar_u);
			backTxt.setBackgroundResource(R.drawable.order_list_top_bar_u);
		}else if (selectType==3) {
			allTxt.setBackgroundResource(R.drawable.order_list_top_bar_u);
			payTxt.setBackgroundResource(R.drawable.order_list_top_bar_u);
			useTxt.setBackgroundResource(R.drawable.order_list_top_bar_d);
			delieryTxt.setBackgroundResource(R.drawable.order_list_top_bar_u);
			confrimTxt.setBackgroundResource(R.drawable.order_list_top_bar_u);
			commentTxt.setBackgroundResource(R.drawable.order_list_top_bar_u);
			backTxt.setBackgroundResource(R.drawable.order_list_top_bar_u);
		}else if (selectType==4) {
			allTxt.setBackgroundResource(R.drawable.order_list_top_bar_u);
			payTxt.setBackgroundResource(R.drawable.order_list_top_bar_u);
			useTxt.setBackgroundResource(R.drawable.order_list_top_bar_u);
			delieryTxt.setBackgroundResource(R.drawable.order_list_top_bar_d);
			confrimTxt.setBackgroundResource(R.drawable.order_list_top_bar_u);
			commentTxt.setBackgroundResource(R.drawable.order_list_top_bar_u);
			backTxt.setBackgroundResource(R.drawable.order_list_top_bar_u);
		}else if (selectType==5) {
			allTxt.setBackgroundResource(R.drawable.order_list_top_bar_u);
			payTxt.setBackgroundResource(R.drawable.order_list_top_bar_u);
			useTxt.setBackgroundResource(R.drawable.order_list_top_bar_u);
			delieryTxt.setBackgroundResource(R.drawable.order_list_top_bar_u);
			confrimTxt.setBackgroundResource(R.drawable.order_list_top_bar_d);
			commentTxt.setBackgroundResource(R.drawable.order_list_top_bar_u);
			backTxt.setBackgroundResource(R.drawable.order_list_top_bar_u);
		}else if (selectType==6) {
			allTxt.setBackgroundResource(R.drawable.order_list_top_bar_u);
			payTxt.setBackgroundResource(R.drawable.order_list_top_bar_u);
			useTxt.setBackgroundResource(R.drawable.order_list_top_bar_u);
			delieryTxt.setBackgroundResource(R.drawable.order_list_top_bar_u);
			confrimTxt.setBackgroundResource(R.drawable.order_list_top_bar_u);
			commentTxt.setBackgroundResource(R.drawable.order_list_top_bar_d);
			backTxt.setBackgroundResource(R.drawable.order_list_top_bar_u);
		}else if (selectType==7) {
			allTxt.setBackgroundResource(R.drawable.order_list_top_bar_u);
			payTxt.setBackgroundResource(R.drawable.order_list_top_bar_u);
			useTxt.setBackgroundResource(R.drawable.order_list_top_bar_u);
			delieryTxt.setBackgroundResource(R.drawable.order_list_top_bar_u);
			confrimTxt.setBackgroundResource(R.drawable.order_list_top_bar_u);
			commentTxt.setBackgroundResource(R.drawable.order_list_top_bar_u);
			backTxt.setBackgroundResource(R.drawable.order_list_top_bar_d);
		}else {
			allTxt.setBackgroundResource(R.drawable.order_list_top_bar_d);
			payTxt.setBackgroundResource(R.drawable.order_list_top_bar_u);
			useTxt.setBackgroundResource(R.drawable.order_list_top_bar_u);
			delieryTxt.setBackgroundResource(R.drawable.order_list_top_bar_u);
			confrimTxt.setBackgroundResource(R.drawable.order_list_top_bar_u);
			commentTxt.setBackgroundResource(R.drawable.order_list_top_bar_u);
			backTxt.setBackgroundResource(R.drawable.order_list_top_bar_u);
		}
	}
	
	@Override
	protected void onResume() {
		// This runs after onCreate and again on every return to the screen, so the list is always
		// reloaded from page 1. It relies on initView, called in onCreate, having already created
		// the adapter.
		showLoadngDialog();
		pageIndex=1;
		lists.clear();
		adapter.refreshData(lists);
		getData();
		super.onResume();
	}
	
	/**
	 * Sends userId from the global save, the tab as orderStatus, the page as pwdpage and the page
	 * size as requestnum. For example, tab 3 on page 2 sends orderStatus "3", pwdpage "2" and
	 * requestnum "10". The reply is routed to the getOrderList branch of handleJson01.
	 */
	private void getData(){
		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		requestParam.add("userId", ProjectApplication.save.userId);
		requestParam.add("orderStatus", selectType+"");
		requestParam.add("pwdpage", pageIndex+"");
		requestParam.add("requestnum", pageSize+"");
		taskListener.setTaskName("getOrderList");
		new HttpRequest("http://api.shop.example/api.php//order/newgetOrderList", requestParam, taskListener).sendGetRequest(this);
	}
	
	/**
	 * Sends only the order id, under the key "oderid". The reply is handled by the CancelOrderpay
	 * branch, which shows a toast and refreshes on code 200.
	 */
	public void CancleOrder(String orderId){
		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		requestParam.add("oderid", orderId);
		taskListener.setTaskName("CancelOrderpay");
		new HttpRequest("http://api.shop.example/api.php//User/applyexitmoney", requestParam, taskListener).sendGetRequest(this);		
	}

	@Override
	public void initTitileView() {
		super.initTitileView();
		title_content_tv.setText("我的订单");
	}
	
	@Override
	public void initView() {
		super.initView();
		allTxt=findViewById(R.id.order_list_type_all);
		payTxt=findViewById(R.id.order_list_type_pay);
		useTxt=findViewById(R.id.order_list_type_use);
		delieryTxt=findViewById(R.id.order_list_type_deliery);
		confrimTxt=findViewById(R.id.order_list_type_confirm);
		commentTxt=findViewById(R.id.order_list_type_comment);
		backTxt=findViewById(R.id.order_list_type_back);

		allTxt.setOnClickListener(this);
		payTxt.setOnClickListener(this);
		useTxt.setOnClickListener(this);
		delieryTxt.setOnClickListener(this);
		confrimTxt.setOnClickListener(this);
		commentTxt.setOnClickListener(this);
		backTxt.setOnClickListener(this);
		
		xListView=findViewById(R.id.order_list_view);
		errorLayout=findViewById(R.id.order_list_error_rl);
		// The adapter gets the same lists instance that this activity later clears and fills.
		adapter=new OrderListAdapter(this,lists);
		xListView.setAdapter(adapter);
		xListView.setXListViewListener(this);
		// Enables both pull directions; the XListView reports them to onRefresh and onLoadMore
		// through the listener set just above.
		xListView.setPullLoadEnable(true);
		xListView.setPullRefreshEnable(true);
		
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position-1：列表带有下拉刷新的头部
				if("3".equals(lists.get(position-1).getOrdertype())){
					// An ordertype of "3" opens OrderInfoActivity; any other type opens
					// OnlineOrderInfoActivity. In both branches, orders whose source is "3" or "4"
					// open nothing. For example, ordertype "3" with source "1" opens
					// OrderInfoActivity with that order's id and status.
					if (!"3".equals(lists.get(position-1).getOrderSource())&&
							!"4".equals(lists.get(position-1).getOrderSource())) {
						Intent intent=new Intent(OrderListsActivity.this,OrderInfoActivity.class);
						intent.putExtra("orderID", lists.get(position-1).getOrderId());
						intent.putExtra("state", lists.get(position-1).getOrderStatus());
						startActivity(intent);
					}
				}else{
					if (!"3".equals(lists.get(position-1).getOrderSource())&&
							!"4".equals(lists.get(position-1).getOrderSource())) {
						Intent intent=new Intent(OrderListsActivity.this,OnlineOrderInfoActivity.class);
						intent.putExtra("orderID", lists.get(position-1).getOrderId());
						intent.putExtra("state", lists.get(position-1).getOrderStatus());
						startActivity(intent);
					}
				}

			}
		});
		
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// The title back button behaves like the hardware back key in onKeyDown: it starts
		// MainActivity with index 4 and finishes this screen.
		case R.id.title_left_img:
			Intent intent=new Intent(this,MainActivity.class);
			intent.putExtra("index", 4);
			startActivity(intent);
			finish();
			break;
		// Each tab case below sets selectType to the same number that onCreate uses for that tab
		// and highlights only that tab. It then shows the loading dialog, returns to page 1,
		// empties the list and fetches.
		case R.id.order_list_type_all:
			selectType=1;
			allTxt.setBackgroundResource(R.drawable.order_list_top_bar_d);
			payTxt.setBackgroundResource(R.drawable.order_list_top_bar_u);
			useTxt.setBackgroundResource(R.drawable.order_list_top_bar_u);
			delieryTxt.setBackgroundResource(R.drawable.order_list_top_bar_u);
			confrimTxt.setBackgroundResource(R.drawable.order_list_top_bar_u);
			commentTxt.setBackgroundResource(R.drawable.order_list_top_bar_u);
			backTxt.setBackgroundResource(R.drawable.order_list_top_bar_u);
			pageIndex=1;
			showLoadngDialog();
			lists.clear();
			adapter.refreshData(lists);
			getData();
			break;
		case R.id.order_list_type_pay:
			selectType=2;
			allTxt.setBackgroundResource(R.drawable.order_list_top_bar_u);
			payTxt.setBackgroundResource(R.drawable.order_list_top_bar_d);
			useTxt.setBackgroundResource(R.drawable.order_list_top_bar_u);
			delieryTxt.setBackgroundResource(R.drawable.order_list_top_bar_u);
			confrimTxt.setBackgroundResource(R.drawable.order_list_top_bar_u);
			commentTxt.setBackgroundResource(R.drawable.order_list_top_bar_u);
			backTxt.setBackgroundResource(R.drawable.order_list_top_bar_u);
			pageIndex=1;
			showLoadngDialog();
			lists.clear();
			adapter.refreshData(lists);
			getData();
			break;
		case R.id.order_list_type_use:
			selectType=3;
			allTxt.setBackgroundResource(R.drawable.order_list_top_bar_u);
			payTxt.setBackgroundResource(R.drawable.order_list_top_bar_u);
			useTxt.setBackgroundResource(R.drawable.order_list_top_bar_d);
			delieryTxt.setBackgroundResource(R.drawable.order_list_top_bar_u);
			confrimTxt.setBackgroundResource(R.drawable.order_list_top_bar_u);
			commentTxt.setBackgroundResource(R.drawable.order_list_top_bar_u);
			backTxt.setBackgroundResource(R.drawable.order_list_top_bar_u);
			pageIndex=1;
			showLoadngDialog();
			lists.clear();
			adapter.refreshData(lists);
			getData();
			break;
		case R.id.order_list_type_deliery:
			selectType=4;
			allTxt.setBackgroundResource(R.drawable.order_list_top_bar_u);
			payTxt.setBackgroundResource(R.drawable.order_list_top_bar_u);
			useTxt.setBackgroundResource(R.drawable.order_list_top_bar_u);
			delieryTxt.setBackgroundResource(R.drawable.order_list_top_bar_d);
			confrimTxt.setBackgroundResource(R.drawable.order_list_top_bar_u);
			commentTxt.setBackgroundResource(R.drawable.order_list_top_bar_u);
			backTxt.setBackgroundResource(R.drawable.order_list_top_bar_u);
			pageIndex=1;
			showLoadngDialog();
			lists.clear();
			adapter.refreshData(lists);
			getData();
			break;
		case R.id.order_list_type_confirm:
			selectType=5;
			allTxt.setBackgroundResource(R.drawable.order_list_top_bar_u);
			payTxt.setBackgroundResource(R.drawable.order_list_top_bar_u);
			useTxt.setBackgroundResource(R.drawable.order_list_top_bar_u);
			delieryTxt.setBackgroundResource(R.drawable.order_list_top_bar_u);
			confrimTxt.setBackgroundResource(R.drawable.order_list_top_bar_d);
			commentTxt.setBackgroundResource(R.drawable.order_list_top_bar_u);
			backTxt.setBackgroundResource(R.drawable.order_list_top_bar_u);
			pageIndex=1;
			showLoadngDialog();
			lists.clear();
			adapter.refreshData(lists);
			getData();
			break;
		case R.id.order_list_type_comment:
			selectType=6;
			allTxt.setBackgroundResource(R.drawable.order_list_top_bar_u);
			payTxt.setBackgroundResource(R.drawable.order_list_top_bar_u);
			useTxt.setBackgroundResource(R.drawable.order_list_top_bar_u);
			delieryTxt.setBackgroundResource(R.drawable.order_list_top_bar_u);
			confrimTxt.setBackgroundResource(R.drawable.order_list_top_bar_u);
			commentTxt.setBackgroundResource(R.drawable.order_list_top_bar_d);
			backTxt.setBackgroundResource(R.drawable.order_list_top_bar_u);
			pageIndex=1;
			showLoadngDialog();
			lists.clear();
			adapter.refreshData(lists);
			getData();
			break;
		case R.id.order_list_type_back:
			selectType=7;
			allTxt.setBackgroundResource(R.drawable.order_list_top_bar_u);
			payTxt.setBackgroundResource(R.drawable.order_list_top_bar_u);
			useTxt.setBackgroundResource(R.drawable.order_list_top_bar_u);
			delieryTxt.setBackgroundResource(R.drawable.order_list_top_bar_u);
			confrimTxt.setBackgroundResource(R.drawable.order_list_top_bar_u);
			commentTxt.setBackgroundResource(R.drawable.order_list_top_bar_u);
			backTxt.setBackgroundResource(R.drawable.order_list_top_bar_d);
			pageIndex=1;
			showLoadngDialog();
			lists.clear();
			adapter.refreshData(lists);
			getData();
			break;

		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		pageIndex=1;
		// On the first pull the label describes the current moment. After that, the label shows
		// the previous pull's time, and the current time is stored for next time. For example,
		// pulls at 10:00 and then 10:05 label the second pull with 10:00.
		if(lastrefreshTime==0){
			lastrefreshTime=System.currentTimeMillis();
		}
		refreshTime=TimeUtil.getDescriptionTimeFromTimestamp(lastrefreshTime);
		xListView.setRefreshTime(refreshTime);
		lastrefreshTime=System.currentTimeMillis();
		lists.clear();
		adapter.refreshData(lists);
		getData();
		// The header is closed here, right after the request is issued, not when the reply is
		// handled in handleJson01.
		xListView.stopRefresh();
	}

	@Override
	public void onLoadMore() {
		// With no next page, nothing is requested, but the load-more footer is still closed.
		if (hasNext) {
			pageIndex++;
			getData();
		}
		
		xListView.stopLoadMore();
	}
	
	@Override
	protected void handleJson01(String json) {
		super.handleJson01(json);
		dismissLoadingDialog();
		// A null or empty reply only dismisses the dialog; the list and errorLayout stay as they
		// were.
		if (!TextUtils.isEmpty(json)) {
			if (Common.IsDebug) {
				Log.d("playking", json);
			}
			JSONObject jo;
			try {
				jo = JSONObject.parseObject(json);
				//加载订单列表
				if("getOrderList".equals(taskListener.getTaskName())){
					if (jo.getInteger("code")==200) {
						// A page-1 reply replaces the list, and later pages are appended. For
						// example, page 1 with 10 orders and nextPage true, followed by a
						// load-more of page 2, leaves 20 orders.
						if (pageIndex==1) {
							lists.clear();
							adapter.refreshData(lists);
						}
						// The orders sit under data.data, and the nextPage flag sits under data.
						// If nextPage is absent, getBooleanValue yields false.
						lists.addAll(JSON.parseArray(jo.getJSONObject("data").getJSONArray("data").toString(), OrderBean.class));
						hasNext=jo.getJSONObject("data").getBooleanValue("nextPage");
						// errorLayout also serves as the empty-list view when a successful reply
						// returns no orders.
						if (lists.size()==0) {
							errorLayout.setVisibility(View.VISIBLE);
						}else{
							errorLayout.setVisibility(View.GONE);	
						}
						adapter.refreshData(lists);
					}else{
						errorLayout.setVisibility(View.VISIBLE);
						Toast.makeText(this, jo.getString("message"), Toast.LENGTH_SHORT).show();
						// Code -444 opens LoginActivity with type 1 under request code 1000, and
						// onActivityResult handles the result.
						if (jo.getInteger("code")==-444) {
							Intent intent=new Intent(this,LoginActivity.class);
							intent.putExtra("type", 1);
							startActivityForResult(intent, 1000);
						}
					}
				}else if("CancelOrderpay".equals(taskListener.getTaskName())){//如果是取消订单申请退款
					if (jo.getInteger("code")==200) {
						Toast.makeText(this, "已提交退款申请", Toast.LENGTH_SHORT).show();
						// Reloads page 1 of the current tab so the cancelled order shows its new
						// state.
						onRefresh();
					}else{
						Toast.makeText(this, jo.getString("message"), Toast.LENGTH_SHORT).show();
					}
				}else if("ConfirmOrder".equals(taskListener.getTaskName())){//如果是确认收货
					if (jo.getInteger("code")==200) {
						Toast.makeText(this, "确认收货成功", Toast.LENGTH_SHORT).show();
						onRefresh();
					}else{
						Toast.makeText(this, jo.getString("message"), Toast.LENGTH_SHORT).show();
					}
				}
			} catch (Exception e) {
				// Any parse failure lands here, including a missing code field (unboxing null
				// throws) or a missing data object. It shows a generic toast and errorLayout.
				e.printStackTrace();
				Toast.makeText(this, "出错了，请稍后再试", Toast.LENGTH_SHORT).show();
				errorLayout.setVisibility(View.VISIBLE);
			}

		}

	}
	
	// 按键侦听
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Only the back key is consumed; every other key goes to the superclass.
			boolean result;
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				Intent intent=new Intent(this,MainActivity.class);
				intent.putExtra("index", 4);
				startActivity(intent);
				finish();
				result = true;
				break;
			default:
				result = super.onKeyDown(keyCode, event);
				break;
			}

			return result;
		}
		
		/**
		 * Asks for confirmation first. Only doConfirm sends the request, with orderId and userId,
		 * under the task name ConfirmOrder; both buttons dismiss the dialog.
		 */
		public void confirmOrder(final String id){
			final MyAlertDialog confirmDialog = new MyAlertDialog(this, "您确定要确认收货", "确定", "取消");
			confirmDialog.show();
			confirmDialog.setClicklistener(new MyAlertDialog.ClickListenerInterface() {
				
				@Override
				public void doConfirm() {
					HttpRequestParamManager requestParam = new HttpRequestParamManager();
					requestParam.add("orderId", id);
					requestParam.add("userId", ProjectApplication.save.userId);
					taskListener.setTaskName("ConfirmOrder");
					new HttpRequest("http://api.shop.example/api.php//Order/getgoods", requestParam, taskListener).sendGetRequest(OrderListsActivity.this);
					confirmDialog.dismiss();
				}

				@Override
				public void doCancel() {
					confirmDialog.dismiss();
					
				}
			});
		}

		@Override
		protected void onActivityResult(int requestCode, int resultCode,
				Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// Reacts only to the login request (code 1000) with RESULT_OK and non-null data.
			// "close" starts MainActivity without finishing this screen. "ok" reloads the user
			// into ProjectApplication.save, and onResume, which runs after this, then refetches
			// with that user.
			if (data != null) {
				if (resultCode == RESULT_OK) {
					if (requestCode == 1000) {
						if ("close".equals(data.getStringExtra("state"))) {
							startActivity(new Intent(this, MainActivity.class));
						}else if("ok".equals(data.getStringExtra("state"))){
							ProjectApplication.save.loadUser(this);
						}
					}
					
				}
			}
		}

}
