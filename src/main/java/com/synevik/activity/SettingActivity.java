/*
 * Settings menu that opens the personal info and security screens and handles logout. Logout
 * clears the saved user through ProjectApplication.save, then opens LoginActivity with type 1 for
 * a result. When that screen returns RESULT_OK with data, onActivityResult opens MainActivity at
 * index 0 and closes this screen.
 */
package com.synevik.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.synevik.R;
import com.synevik.config.ProjectApplication;
import com.synevik.util.Util;

/**
 * 设置页面
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout personalInfoRel,safeRel,commonRel;
	private Button logoutBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_layout_activity);
		initTitileView();
		initView();
	}
	
	@Override
	public void initTitileView() {
		super.initTitileView();
		title_content_tv.setText("设置");
	}
	
	@Override
	public void initView() {
		super.initView();
		personalInfoRel = findViewById(R.id.setting_personal_info_rel);
		safeRel = findViewById(R.id.setting_safe_rel);
		commonRel = findViewById(R.id.setting_usual_rel);
		logoutBtn = findViewById(R.id.setting_logout_but);
		
		safeRel.setOnClickListener(this);
		personalInfoRel.setOnClickListener(this);
		// commonRel gets this listener too, but onClick has no case for its ID, so taps on it do
		// nothing.
		commonRel.setOnClickListener(this);
		logoutBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_left_img:
			finish();
			break;
		case R.id.setting_personal_info_rel:
			Util.openActivityR2L(this, PersonalInfoActivity.class);
			break;
		case R.id.setting_safe_rel:
			Util.openActivityR2L(this, SafeActivity.class);
			break;
		case R.id.setting_logout_but:
			//退出操作：
			ProjectApplication.save.logout(this);
			
			Intent intent = new Intent(SettingActivity.this,
					LoginActivity.class);
			intent.putExtra("type", 1);
			// Request code 1000 ties the login result back to onActivityResult; this screen stays
			// open until then.
			startActivityForResult(intent, 1000);
			
			break;
		default:
			break;
		}
	}

	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// 退出
				if (data != null && resultCode == Activity.RESULT_OK) {
					if (requestCode == 1000) {
						Intent intentMain = new Intent(this, MainActivity.class);
						intentMain.putExtra("index", 0);
						startActivity(intentMain);
						finish();
					} 
				}
		
	}
}
