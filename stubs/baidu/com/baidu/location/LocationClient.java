// Stand-in for the Baidu location SDK (a device): reports the position given by the location.* settings.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LocationClientOption option = new LocationClientOption();
	private final Runnable report = new Runnable() {
		@Override
		public void run() {
			BDLocation location = locate();
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
				listener.onReceiveLocation(location);
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	/**
	 * Posts one report only, since scanSpan is never read; the Baidu SDK repeats the fix every
	 * scanSpan milliseconds when that is at least 1000.
	 */
	public void start() {
		handler.removeCallbacks(report);
		handler.post(report);
	}

	public void stop() {
		handler.removeCallbacks(report);
	}

	private BDLocation locate() {
		BDLocation location = new BDLocation();
		try {
			location.latitude = Double.parseDouble(System.getProperty("location.lat"));
			location.longitude = Double.parseDouble(System.getProperty("location.lng"));
		} catch (RuntimeException e) {
			return new BDLocation();
		}
		if (option.isNeedAddress) {
			location.addrStr = System.getProperty("location.address");
			location.city = System.getProperty("location.city");
			location.district = System.getProperty("location.district");
		}
		return location;
	}
}
