// Stand-in for the Baidu map controller: keeps map type, status, overlays and the click listener.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	public static final int MAP_TYPE_NORMAL = 1;

	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	private final MapView view;
	int mapType;
	float zoom;
	LatLng center;
	final List<OverlayOptions> overlays = new ArrayList<OverlayOptions>();
	OnMapClickListener onMapClickListener;

	BaiduMap(MapView view) {
		this.view = view;
	}

	public void setMapType(int mapType) {
		this.mapType = mapType;
		view.invalidate();
	}

	public void setMapStatus(MapStatusUpdate update) {
		if (update.target != null) {
			center = update.target;
		}
		if (!Float.isNaN(update.zoom)) {
			zoom = update.zoom;
		}
		view.invalidate();
	}

	/**
	 * Returns nothing here; the Baidu SDK returns the added Overlay.
	 */
	public void addOverlay(OverlayOptions options) {
		overlays.add(options);
		view.invalidate();
	}

	public void clear() {
		overlays.clear();
		view.invalidate();
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		onMapClickListener = listener;
	}
}
