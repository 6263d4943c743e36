/*
 * Shows a fixed notice screen from its layout with a set title; the title bar's left image closes
 * it, after BaseActivity.onClick has handled the click.
 */
package com.synevik.activity;

import android.os.Bundle;
import android.view.View;

import com.synevik.R;

/**
 * 账户状态异常提示
 */
public class ErrorNoticeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.error_notice_layout);
		initTitileView();
	}

	@Override
	public void initTitileView() {
		super.initTitileView();
		title_content_tv.setText("温馨提示");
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
