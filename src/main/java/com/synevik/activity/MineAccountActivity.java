/*
 * Shows the user's account hub: each time it resumes it fetches a pending PV count and shows it,
 * and it routes taps to the PV, point, money and voucher screens. The point and money entries
 * first run a server status check. The tapped target is kept in type until the reply arrives. Both
 * requests share one taskListener, whose task name handleJson01 reads to tell the replies apart. A
 * successful check opens the remembered screen, and any other code opens the error notice screen.
 */
package com.synevik.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.synevik.R;
import com.synevik.config.ProjectApplication;
import com.synevik.http.HttpRequest;
import com.synevik.http.HttpRequestParamManager;
import com.synevik.util.Util;

/**
 * 功能：我的账户
 */
public class MineAccountActivity extends BaseActivity implements View.OnClickListener{
	
	private RelativeLayout pvRel;
	private RelativeLayout pointRel;
	private RelativeLayout moneyRel;
	private RelativeLayout vourcheRel;
	
	private TextView happingPV;
	
	/**
	 * Remembers which guarded entry was tapped, "point" or "money", because the status reply
	 * arrives later; it stays "" until one is tapped, and then handleJson01 opens neither screen.
	 */
	private String type = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_account_layout);
		initTitileView();
		initView();
	}
	@Override
	public void initTitileView() {
		super.initTitileView();
		title_content_tv.setText("我的账户");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This runs on every resume, so the pending count is fetched again whenever this screen
		// comes back to the foreground.
		getHanppingPV();
	}
	
	@Override
	public void initView() {
		super.initView();
		pvRel=findViewById(R.id.personal_my_pv_rl);
		pointRel=findViewById(R.id.personal_my_ppoint_rl);
		moneyRel=findViewById(R.id.personal_my_money_rl);
		vourcheRel=findViewById(R.id.personal_my_vourche_rl);
		happingPV=findViewById(R.id.mine_pv_happening);
		pvRel.setOnClickListener(this);
		pointRel.setOnClickListener(this);
		moneyRel.setOnClickListener(this);
		vourcheRel.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_left_img:
			finish();
			break;
		case R.id.personal_my_pv_rl:
			Util.openActivityR2L(this, PersonalPVActivity.class);
			break;
		case R.id.personal_my_ppoint_rl:
			// Point and money are not opened directly: type is set before checkStatus so the
			// asynchronous reply knows which screen to open.
			type="point";
			checkStatus();
			break;
		case R.id.personal_my_money_rl:
			type="money";
			checkStatus();
			break;
		case R.id.personal_my_vourche_rl:
			Util.openActivityR2L(this, MineVourcheActivity.class);
			break;

		default:
			break;
		}
	}
	//检查当前状态是否可以进行操作
	private void checkStatus(){
		showLoadngDialog();
		HttpRequestParamManager requestParam=new HttpRequestParamManager();
		requestParam.add("userId", ProjectApplication.save.userId);
		// The task name must be set before sending, because handleJson01 reads it back from the
		// same shared taskListener to pick the branch.
		taskListener.setTaskName("checkStatus");
		new HttpRequest("http://api2.shop.example/api.php//User/forceMark", requestParam, taskListener).sendGetRequest(this);
	}
	private void getHanppingPV(){
		showLoadngDialog();
		HttpRequestParamManager requestParam=new HttpRequestParamManager();
		requestParam.add("userid", ProjectApplication.save.userId);
		taskListener.setTaskName("getHanppingPV");
		new HttpRequest("http://api2.shop.example/api.php//User/getnobalancepv", requestParam, taskListener).sendGetRequest(this);
	}
	@Override
	protected void handleJson01(String json) {
		// The dialog is dismissed before anything else, so it closes even when json is empty or
		// parsing throws.
		dismissLoadingDialog();
		super.handleJson01(json);
		if(!TextUtils.isEmpty(json)){
			try {
				JSONObject jo=JSONObject.parseObject(json);
				if("getHanppingPV".equals(taskListener.getTaskName())){
					// If code is absent, getInteger yields null, and comparing it with 200 unboxes
					// null and throws; the catch then shows the system error toast.
					if(jo.getInteger("code")==200){
						// The raw data value gets a unit suffix, e.g. data "12" is shown as "12个".
						happingPV.setText(jo.getString("data")+"个");
					}
				}else if("checkStatus".equals(taskListener.getTaskName())){
					if(jo.getInteger("code")==200){
						if("point".equals(type)){
							Util.openActivityR2L(MineAccountActivity.this, PersonalPpointActivity.class);
						}else if("money".equals(type)){
							Util.openActivityR2L(MineAccountActivity.this, MineMoneyActivity.class);
						}
					}else{
						// Any code other than 200 opens the error notice screen, whichever entry
						// was tapped.
						Util.openActivityR2L(MineAccountActivity.this, ErrorNoticeActivity.class);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(MineAccountActivity.this, "系统错误", Toast.LENGTH_SHORT).show();
			}
		}
		
	}

}
