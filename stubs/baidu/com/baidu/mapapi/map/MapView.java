// Stand-in for the Baidu map renderer: a plain View that keeps its map's state.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {
	private final BaiduMap map = new BaiduMap(this);
	boolean resumed;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaiduMap getMap() {
		return map;
	}

	public void onResume() {
		resumed = true;
		invalidate();
	}

	public void onPause() {
		resumed = false;
	}

	public void onDestroy() {
		resumed = false;
		map.clear();
	}
}
