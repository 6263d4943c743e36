/*
 * Shows a shop on a map view. onCreate reads lat, lng, shopname and addr from the Intent extras
 * before building the title and the view. The shop is marked on the map; when the application
 * holds a current location, that point is marked too and the straight-line distance is shown under
 * the address. The map view's lifecycle calls are forwarded from onResume, onPause and onDestroy,
 * which relies on initView having set mMapView first.
 */
package com.synevik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.synevik.R;
import com.synevik.config.ProjectApplication;
import com.synevik.util.Util;

import java.text.DecimalFormat;

/**
 * 商家路线：地图上标出起点和商家
 */
public class RoutePlanActivity extends BaseActivity {
	private double lat, lng;
	private String shopname, addr;
	private MapView mMapView;
	private TextView disTxt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.route_plan_layout);
		Intent intent = getIntent();
		lat = intent.getDoubleExtra("lat", 0);
		lng = intent.getDoubleExtra("lng", 0);
		shopname = intent.getStringExtra("shopname");
		addr = intent.getStringExtra("addr");
		initTitileView();
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		mMapView.onDestroy();
		super.onDestroy();
	}

	@Override
	public void initTitileView() {
		super.initTitileView();
		title_content_tv.setText(shopname);
	}

	@Override
	public void initView() {
		super.initView();
		mMapView = findViewById(R.id.route_plan_map);
		BaiduMap mBaiduMap = mMapView.getMap();
		BitmapDescriptor bitmap = BitmapDescriptorFactory
				.fromResource(R.drawable.map_icon);
		mBaiduMap.addOverlay(new MarkerOptions().position(new LatLng(lat, lng))
				.icon(bitmap));
		String dis = "未知";
		// A latitude or longitude of zero in ProjectApplication is taken to mean no known
		// location, so the distance keeps its preset unknown text.
		if (ProjectApplication.mlatitude != 0
				&& ProjectApplication.mlontitude != 0) {
			mBaiduMap.addOverlay(new MarkerOptions().position(
					new LatLng(ProjectApplication.mlatitude,
							ProjectApplication.mlontitude)).icon(bitmap));
			// The result of Util.getDistance is divided by 1000 and shown with one decimal and a
			// KM suffix, so a result of 2345 shows as 2.3KM.
			dis = new DecimalFormat("##0.0").format(Util.getDistance(
					ProjectApplication.mlatitude, ProjectApplication.mlontitude,
					lat, lng) / 1000) + "KM";
		}
		disTxt = findViewById(R.id.route_plan_dis);
		disTxt.setText((addr == null ? "" : addr) + "\n直线距离：" + dis);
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
