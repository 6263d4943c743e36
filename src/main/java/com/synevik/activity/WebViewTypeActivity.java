/*
 * Reuses WebViewActivity but builds the address from the shopId and cateId extras as query
 * parameters instead of reading "address".
 */
package com.synevik.activity;

import android.os.Bundle;

/**
 * 活动详情：首页分类活动页，由 shopId、cateId 拼出地址
 */
public class WebViewTypeActivity extends WebViewActivity {

	@Override
	protected String getAddress() {
		Bundle extras = getIntent().getExtras();
		return "http://api.shop.example/api.php//Index/activityDetail?shopId="
				+ extras.get("shopId") + "&cateId=" + extras.get("cateId");
	}
}
