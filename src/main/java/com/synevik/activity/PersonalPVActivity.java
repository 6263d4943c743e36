/*
 * Shows the user's current PV balance and a paged list of PV changes, with shortcuts to buy PV,
 * convert it, and read a help page. onResume requests the balance, and every balance reply resets
 * to page 1 and requests the list. The list reply replaces the list on page 1 or appends to it on
 * later pages. Pull-to-refresh and load-more drive pageIndex, and both requests share
 * taskListener, whose task name tells handleJson01 which reply arrived. A reply code of -444 opens
 * LoginActivity, whose result decides between going to MainActivity and reloading the user.
 */
package com.synevik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.synevik.R;
import com.synevik.adapter.PVAdapter;
import com.synevik.bean.PVBean;
import com.synevik.config.ProjectApplication;
import com.synevik.http.HttpRequest;
import com.synevik.http.HttpRequestParamManager;
import com.synevik.list.XListView;
import com.synevik.util.TimeUtil;
import com.synevik.util.Util;

import java.util.ArrayList;
import java.util.List;

/** 个人PV **/
public class PersonalPVActivity extends BaseActivity implements View.OnClickListener , XListView.IXListViewListener {
	
	private TextView totalTxt;
	private XListView listView;
	private PVAdapter adapter;
	/**
	 * Backing data for adapter; page 1 replies replace this reference and later pages append to
	 * it, after which the adapter is refreshed with it.
	 */
	private List<PVBean> lists = new ArrayList<PVBean>();
	private LinearLayout getLayout , payLayout;
	/**
	 * Page number sent as "page", starting at 1; refresh and every balance reply reset it to 1.
	 */
	private int pageIndex = 1;
	private String pageSize = "10";
	/**
	 * Whether the server reported a further page; onLoadMore advances only when this is true.
	 */
	private boolean hasNext = false;
	/**
	 * Time of the previous refresh, 0 until the first pull-to-refresh.
	 */
	private long lastrefreshTime;
	private String refreshTime;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_pv_layout);
		initNoDataView();
		initTitileView();
		initView();
	}
	
	@Override
	public void initNoDataView() {
		super.initNoDataView();
	}
	
	@Override
	public void initTitileView() {
		super.initTitileView();
		title_content_tv.setText("PV");
		title_right_but.setText("使用帮助");
		title_right_but.setTextSize(14);
		title_right_but.setTextColor(getResources().getColor(R.color.txt_color_red));
		title_right_but.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void initView() {
		super.initView();
		totalTxt = findViewById(R.id.pv_number);
		getLayout = findViewById(R.id.pv_get_layout);
		payLayout = findViewById(R.id.pv_pay_layout);
		listView = findViewById(R.id.pv_list_view);
		adapter = new PVAdapter(this, lists);
		listView.setAdapter(adapter);
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		getLayout.setOnClickListener(this);
		payLayout.setOnClickListener(this);
	}
	
	/**
	 * Balance request; its reply in handleJson01 also starts loading the first page of the list.
	 */
	private void getPV() {
		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		requestParam.add("userid", ProjectApplication.save.userId) ;
		taskListener.setTaskName("getPV") ;
		HttpRequest requestGetMoneyThread = new HttpRequest("http://api.shop.example/api.php//User/getnowpvnum", requestParam, taskListener) ;
		requestGetMoneyThread.sendGetRequest(this) ;
	}
	
	private void getData() {
		dismissNoDada();
		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		requestParam.add("userId", ProjectApplication.save.userId) ;
		// Sends the page together with pageSize as "limits", so with "10" page 2 asks for the next
		// ten entries.
		requestParam.add("page", pageIndex+"") ;
		requestParam.add("limits", pageSize) ;
		taskListener.setTaskName("getPVinfo") ;
		HttpRequest requestGetMoneyThread = new HttpRequest("http://api.shop.example/api.php//User/getPvDecIncInfo", requestParam, taskListener) ;
		requestGetMoneyThread.sendGetRequest(this) ;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.title_left_img:
				finish();
				break;
			case R.id.pv_get_layout:
				Util.openActivityR2L(this, BuyPVActivity.class);
				break ;
			case R.id.pv_pay_layout:
				Intent intent = new Intent(this, PVtoPActivity.class);
				// Passes the balance text as currently shown, so PVtoPActivity gets whatever the
				// last balance reply set.
				intent.putExtra("PV", totalTxt.getText().toString());
				startActivity(intent);
				break ;
			case R.id.title_right_but:
				Intent webIntent = new Intent(this, WebViewActivity.class);
				webIntent.putExtra("address", "http://api.shop.example/api.php//User/confirmBook");
				webIntent.putExtra("title", "PV预购确认协议书");
				startActivity(webIntent);
				break ;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the screen, so the balance and page 1 of the list are fetched
		// again each time.
		getPV();
	}
	
	@Override
	protected void handleJson01(String json) {
		super.handleJson01(json);
		// Dismissed for every reply; the balance branch shows it again at once so it covers the
		// list request that branch starts.
		dismissLoadingDialog();
		try {
			JSONObject jo = JSONObject.parseObject(json) ;
			if("getPV".equals(taskListener.getTaskName())) {
				showLoadngDialog();
				// The list is requested whatever code the balance reply carried.
				pageIndex = 1;
				getData();
				if(jo.getInteger("code") == 200) {
					String total = jo.getJSONObject("data").getString("pvBalance");
					// An empty value or the literal string "null" leaves the previous balance text
					// in place.
					if(!TextUtils.isEmpty(total) && !"null".equals(total)) {
						totalTxt.setText(total);
					}
				} else if(jo.getInteger("code") == -444) {
					Toast.makeText(this, jo.getString("message"), 
							Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(this, LoginActivity.class);
					intent.putExtra("type", 1);
					// The login result is handled in onActivityResult under request code 1000.
					startActivityForResult(intent, 1000);
				}
			} else if("getPVinfo".equals(taskListener.getTaskName())) {
				if(jo.getInteger("code") == 200) {
					// fastjson's getBooleanValue yields false when "nextPage" is absent, which
					// stops further loading.
					hasNext = jo.getJSONObject("data").getJSONObject("pageInfo").getBooleanValue("nextPage") ;
					if(pageIndex == 1) {
						lists =JSON.parseArray(jo.getJSONObject("data").getJSONArray("benInfo").toString(), PVBean.class);
					} else {
						lists.addAll(JSON.parseArray(jo.getJSONObject("data").getJSONArray("benInfo").toString(), PVBean.class));
					}
					// An empty result on page 1 shows the no-records view instead of the list.
					if(lists.size() > 0) {
						dismissNoDada();
						adapter.refreshData(lists);
					} else {
						showNoDada("无消费纪录");
					}
				} else if(jo.getInteger("code") == -444) {
					Toast.makeText(this, jo.getString("message"), 
							Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(this, LoginActivity.class);
					intent.putExtra("type", 1);
					startActivityForResult(intent, 1000);
				} else {
					Toast.makeText(this, "获取纪录失败", 
							Toast.LENGTH_SHORT).show();
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			// Only list failures are reported to the user; a failed balance reply is just logged.
			if("getPVinfo".equals(taskListener.getTaskName())) {
				Toast.makeText(this, "获取纪录失败", 
						Toast.LENGTH_SHORT).show();
			}
		}	
	}

	@Override
	public void onRefresh() {
		// On the first refresh the label shows the current time; afterwards it shows when the
		// previous refresh happened, because the stored time is updated only after the label is
		// set.
		if (lastrefreshTime == 0) {
			lastrefreshTime = System.currentTimeMillis();
		}
		refreshTime = TimeUtil
				.getDescriptionTimeFromTimestamp(lastrefreshTime);
		listView.setRefreshTime(refreshTime);
		lastrefreshTime = System.currentTimeMillis();
		pageIndex = 1;
		getData();
		// The refresh header is closed right after the request is sent, not when its reply
		// arrives.
		listView.stopRefresh();
	}

	@Override
	public void onLoadMore() {
		// Without a next page, load-more only closes the footer.
		if(hasNext) {
			pageIndex ++ ;
			getData();
		}
		listView.stopLoadMore();
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(data != null 
				&& resultCode == RESULT_OK) {
			if(requestCode == 1000) {
				// "close" from the login screen opens MainActivity; "ok" reloads the saved user so
				// later requests use its userId.
				if("close".equals(data.getStringExtra("state"))) {
					startActivity(new Intent(this, MainActivity.class));
				} else if("ok".equals(data.getStringExtra("state"))) {
					ProjectApplication.save.loadUser(this);
				}
			}
		}
	}

}
