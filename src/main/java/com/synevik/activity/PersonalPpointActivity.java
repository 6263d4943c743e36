/*
 * Shows the user's P-point balance and a two-tab list of records: tab 0 is transaction records and
 * tab 1 is PV rewards. Every resume sends the balance request. Its reply then triggers the request
 * for the current tab's list. All requests share the single taskListener. Each one sets a task
 * name first, and handleJson01 reads that name to decide how to parse the reply. Clicking a tab
 * cancels pending tasks, resets the list and fetches that tab's data. The two bars at the top open
 * the buy and withdraw screens.
 */
package com.synevik.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.synevik.R;
import com.synevik.adapter.PointAdapter;
import com.synevik.bean.PointBean;
import com.synevik.config.ProjectApplication;
import com.synevik.http.HttpRequest;
import com.synevik.http.HttpRequestParamManager;
import com.synevik.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @TODO:(个人中心-P点)
 *
 */
public class PersonalPpointActivity extends BaseActivity implements View.OnClickListener{

	private TextView pointTxt;
	private RelativeLayout buyPRel,toMoneyRel;
	private ListView listView;
	/**
	 * Rows for the current tab; getData clears it, and a record reply replaces it with the newly
	 * parsed array.
	 */
	private List<PointBean> lists = new ArrayList<PointBean>();
	private PointAdapter adapter;
	private TextView chongzhiTxt,pvTxt;
	/**
	 * Chooses both the endpoint in getData and the row mode passed to PointAdapter.
	 */
	private int selectType = 0;   // 0交易记录，1PV奖励
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_point_layout);
		initNoDataView();
		initTitileView();
		initView();
	}
	
	
	@Override
	public void initNoDataView() {
		super.initNoDataView();
	}
	
	
	
	@Override
	protected void onResume() {
		// Runs on every resume, such as after returning from the buy or withdraw screens, so the
		// balance and list are refetched each time.
		getPiont();
		super.onResume();
	}
	
	
	private void getPiont(){
		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		requestParam.add("userid",ProjectApplication.save.userId);
		
		// The name must be set before sending, because handleJson01 picks its branch from the most
		// recently set name on the shared listener.
		taskListener.setTaskName("getPiont");
		HttpRequest request = new HttpRequest("http://api.example/api.php//User/getnoep_point",
				requestParam, taskListener);
		request.sendGetRequest(this);
	}
	
	
	@Override
	public void initTitileView() {
		super.initTitileView();
		title_content_tv.setText("P点");
	}
	
	
	@Override
	public void initView() {
		super.initView();
		pointTxt = findViewById(R.id.personla_piont_txt);
		buyPRel = findViewById(R.id.personal_my_buy_p_rl);
		toMoneyRel = findViewById(R.id.personal_my_to_money_rl);
		chongzhiTxt = findViewById(R.id.point_list_type_chongzhi);
		pvTxt = findViewById(R.id.point_list_type_pv);
		listView = findViewById(R.id.point_list_view);
		
		buyPRel.setOnClickListener(this);
		toMoneyRel.setOnClickListener(this);
		chongzhiTxt.setOnClickListener(this);
		pvTxt.setOnClickListener(this);
		
		// The adapter starts with the empty list and type 0; rows arrive later through
		// refreshData.
		adapter = new PointAdapter(this, lists,selectType);
		listView.setAdapter(adapter);
	}



	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_left_img:
			finish();
			break;
			
		case R.id.personal_my_buy_p_rl:
			Util.openActivityR2L(this, MoneyToPActivity.class);
			break;
			
		case R.id.personal_my_to_money_rl:
			Util.openActivityR2L(this, PtoMoneyActivity.class);
			break;
			
		case R.id.point_list_type_chongzhi:
			selectType = 0;
			chongzhiTxt.setBackgroundResource(R.drawable.order_list_top_bar_d);
			pvTxt.setBackgroundResource(R.drawable.order_list_top_bar_u);
			
			// Pending tasks are cancelled before the new request, since replies are routed by the
			// latest task name, not by which request produced them.
			if(ProjectApplication.taskManager !=null){
				ProjectApplication.taskManager.cancelAll();
			}
			getData();
			break;
			
		case R.id.point_list_type_pv:
			selectType = 1;
			chongzhiTxt.setBackgroundResource(R.drawable.order_list_top_bar_u);
			pvTxt.setBackgroundResource(R.drawable.order_list_top_bar_d);
			
			if(ProjectApplication.taskManager !=null){
				ProjectApplication.taskManager.cancelAll();
			}
			getData();
			break;
			
		default:
			break;
		}
	}



	private void getData(){
		// Clearing and refreshing first keeps the previous tab's rows off screen while the new
		// request is pending.
		lists.clear();
		adapter.refreshData(lists,selectType);
		dismissNoDada();
		HttpRequestParamManager param = new HttpRequestParamManager();
		param.add("userid", ProjectApplication.save.userId);
		
		// Only 0 and 1 send a request; any other value leaves the list empty.
		if(selectType == 0){
			taskListener.setTaskName("getJiaoyi");
			HttpRequest request = new HttpRequest(
					"http://api.example/api.php//User/getp_pointinfo", param, taskListener);
			request.sendGetRequest(this);
		}else if(selectType == 1){
			taskListener.setTaskName("getPVjiaoyi");
			HttpRequest request = new HttpRequest(
					"http://api.example/api.php//User/getp_pv_info", param, taskListener);
			request.sendGetRequest(this);
		}
		
		
	}
	
	

	@Override
	protected void handleJson01(String jsonStr) {
		super.handleJson01(jsonStr);
		try {
			JSONObject jo = JSONObject.parseObject(jsonStr);
			if ("getPiont".equals(taskListener.getTaskName())) {
				// getData is called before the code check, so the list still loads when the
				// balance reply is not 200. The task name changes only after this reply, which
				// keeps the two requests in sequence.
				getData();
				if(jo.getInteger("code") == 200){
					String count = jo.getJSONObject("data").getString("pBalance");
					// An empty balance, or the literal string "null", is shown as zero.
					if(TextUtils.isEmpty(count) || "null".equals(count)){
						pointTxt.setText("可用0");
					}else{
						pointTxt.setText("可用"+count);
					}
					
				}
			} else if("getJiaoyi".equals(taskListener.getTaskName())){   //交易记录
				// parseArray builds a new list that replaces the field; the adapter receives it
				// through refreshData.
				lists = JSON.parseArray(jo.getJSONArray("data").toString(),
						PointBean.class);
				if(lists.size()>0){
					dismissNoDada();
					adapter.refreshData(lists, 0);
				}else{
					showNoDada("无交易纪录");
				}
			} else if ("getPVjiaoyi".equals(taskListener.getTaskName())) {   //PV奖励
				lists = JSON.parseArray(jo.getJSONArray("data").toString(),
						PointBean.class);
				if(lists.size()>0){
					dismissNoDada();
					adapter.refreshData(lists, 1);
				}else{
					showNoDada("无交易纪录");
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
	}
	
	
}
