/*
 * Shows a voucher detail screen titled with the shop name passed in the launching intent, or with
 * a fixed heading when that name is missing or empty; tapping the left title icon closes it.
 */
package com.synevik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.synevik.R;

public class VourcheInfoActivity extends BaseActivity implements View.OnClickListener {
	private String id, shopName;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		  super.onCreate(savedInstanceState);
		setContentView(R.layout.vourche_info_acitivity);
		Intent intent = getIntent();
		id = intent.getStringExtra("id");
		shopName = intent.getStringExtra("name");
		initTitileView();
		initView();
	}

	@Override
	public void initTitileView() {
		super.initTitileView();
		// TextUtils.isEmpty covers both a missing extra and an empty string.
		title_content_tv.setText(TextUtils.isEmpty(shopName) ? "消费券详情" : shopName);
	}
	
	@Override
	public void initView() {
		super.initView();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.title_left_img:
				finish();
				break;

			default:
				break;
		}
	}

	
}
