/*
 * Contact page with three rows: one fills the dialer with a fixed number, one opens
 * AddAdviceActivity for feedback, and one opens RoutePlanActivity with a fixed destination, shop
 * name and address. Clicks on the title back image and on the three rows all reach onClick, which
 * branches on the view ID.
 */
package com.synevik.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.synevik.R;
import com.synevik.config.ProjectApplication;
import com.synevik.util.Util;

/**
 * 联系客服页面
 */
public class ServiceActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout phoneRel,commentRel,naviRel;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_service_layout);
		initTitileView();
		initView();
	}
	
	@Override
	public void initTitileView() {
		super.initTitileView();
		title_content_tv.setText("联系客服");
	}
	
	@Override
	public void initView() {
		super.initView();
		phoneRel = findViewById(R.id.personal_dial_rl);
		commentRel = findViewById(R.id.personal_comment_rl);
		naviRel = findViewById(R.id.personal_navi_rl);
		
		phoneRel.setOnClickListener(this);
		commentRel.setOnClickListener(this);
		naviRel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_left_img:
			finish();
			break;
		case R.id.personal_navi_rl:
			 try {
					
					// Route planning starts only when ProjectApplication's current latitude and
					// longitude are both non-zero. Otherwise, or if starting the activity throws,
					// a toast is shown instead. The extras passed are the fixed destination, not
					// the current position.
					if(ProjectApplication.mlatitude != 0&& ProjectApplication.mlontitude != 0){
	                  	Intent intent_map = new Intent(ServiceActivity.this, RoutePlanActivity.class);
                    	intent_map.putExtra("lat",36.708009);
                      	intent_map.putExtra("lng", 119.122137);
                    	intent_map.putExtra("shopname", " 示例商城");
                    	intent_map.putExtra("addr", "示例省示例市示例区示例路1号示例中心A座11楼");
              			startActivity(intent_map);
              		}else{
              				Toast.makeText(ServiceActivity.this, "出错了，请稍候再试", Toast.LENGTH_SHORT).show();	
              		}
	              	}catch(Exception e){
	              		e.printStackTrace();
	              		Toast.makeText(ServiceActivity.this, "出错了，无法导航", Toast.LENGTH_SHORT).show();	
	              	}
		
			break;
		case R.id.personal_dial_rl:
			// ACTION_DIAL only fills in the dialer, so no call permission is needed. The
			// resolveActivity check skips devices with no dialer app, where startActivity would
			// throw.
			Intent intent = new Intent(Intent.ACTION_DIAL);
			intent.setData(Uri.parse("tel:4000000000"));
			if (intent.resolveActivity(getPackageManager()) != null) {
				startActivity(intent);
			}
			
			break;

		case R.id.personal_comment_rl:
			Util.openActivityR2L(this, AddAdviceActivity.class);
			break;
		default:
			break;
		}
	}
}
