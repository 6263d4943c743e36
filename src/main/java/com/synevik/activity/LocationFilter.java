/*
 * Lets the user pick a map coordinate and hands it back to the caller as a result. initView
 * centres a Baidu map on the application's stored latitude and longitude. Every tap on the map or
 * on a POI moves the single marker and overwrites the lat and lon fields. The title bar's right
 * button then returns those fields as string extras with RESULT_OK. The MapView's lifecycle is
 * forwarded from this activity's onResume, onPause and onDestroy.
 */
package com.synevik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.synevik.R;
import com.synevik.config.ProjectApplication;

public class LocationFilter extends BaseActivity implements View.OnClickListener {
	/**
	 * These are the coordinates that will be returned. They are seeded from ProjectApplication in
	 * initView and replaced on each map or POI tap.
	 */
	private double lat;
	private double lon;
	private MapView mMapView = null;
	private BaiduMap mBaiduMap;
	private Button reset;
	/**
	 * Marker icon shared by every overlay this screen adds; it is recycled in onDestroy after the
	 * map view is destroyed.
	 */
	BitmapDescriptor bitmap = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.locationfilter);
		initTitileView();
		initView();
	}

	@Override
	public void initTitileView() {
		super.initTitileView();
		title_content_tv.setText("选取坐标");
		title_right_but.setText("确定");
		title_right_but.setTextSize(14);
		title_right_but.setTextColor(getResources().getColor(
				R.color.txt_color_red));
		title_right_but.setVisibility(View.VISIBLE);
	}

	@Override
	public void initView() {
		super.initView();
		mMapView = findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		// Zoom 17 is applied first, so the later newLatLng updates only pan the map and keep this
		// zoom level.
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(17.0f));
		lat = ProjectApplication.mlatitude;
		lon = ProjectApplication.mlontitude;
		bitmap = BitmapDescriptorFactory
				.fromResource(R.drawable.map_icon);
		// A zero latitude or longitude counts as no stored position, so no marker is drawn. The
		// fields still hold 0, and the caller gets "0.0" back if the user confirms without
		// tapping.
		if (lat != 0 && lon != 0) {
			LatLng point = new LatLng(ProjectApplication.mlatitude,
					ProjectApplication.mlontitude);
			OverlayOptions option = new MarkerOptions().position(point).icon(
					bitmap);
			mBaiduMap.addOverlay(option);
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(point));
		}
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			/**
			 * 地图单击事件回调函数
			 * 
			 * @param point
			 *            点击的地理坐标
			 */
			@Override
			public void onMapClick(LatLng point) {
			      lat = point.latitude;
	              lon = point.longitude;
				if (mBaiduMap != null) {
					// clear removes every overlay, so at most one marker is shown, at the latest
					// tapped point.
					mBaiduMap.clear();
					OverlayOptions option = new MarkerOptions().position(point)
							.icon(bitmap);
					mBaiduMap.addOverlay(option);
					mBaiduMap.setMapStatus(MapStatusUpdateFactory
							.newLatLng(point));
				}
			}

			/**
			 * 地图内 Poi 单击事件回调函数
			 * 
			 * @param poi
			 *            点击的 poi 信息
			 */
			@Override
			public boolean onMapPoiClick(MapPoi poi) {
				 lat = poi.getPosition().latitude;
                 lon = poi.getPosition().longitude;
				if (mBaiduMap != null) {
					mBaiduMap.clear();
					OverlayOptions option = new MarkerOptions()
							.position(poi.getPosition()).icon(bitmap);
					mBaiduMap.addOverlay(option);
					mBaiduMap.setMapStatus(MapStatusUpdateFactory
							.newLatLng(poi.getPosition()));
				}
				// Returning false leaves the POI click to the map's own handling after the marker
				// is placed.
				return false;
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
		if (bitmap != null) {
			bitmap.recycle();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	class LocationEntity {
		BDLocation location;
		long time;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_left_img:
			finish();
			break;
		case R.id.title_right_but:
			// The launching intent is reused as the result data. Both values are sent as strings
			// built by concatenation, e.g. 31.2 becomes "31.2", so the caller must parse them back
			// to numbers.
			Intent intent = getIntent ();
			intent.putExtra("lat", lat + "");
			intent.putExtra("lon", lon + "");
			setResult(RESULT_OK, intent);
			finish();
			break;

		default:
			break;
		}

	}
}
