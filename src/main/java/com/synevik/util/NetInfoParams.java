package com.synevik.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The active network as ConnectivityManager reports it at each call.
 */
public class NetInfoParams {
	private Context context;

	private NetInfoParams(Context context) {
		this.context = context;
	}

	/**
	 * Each call returns a new instance holding the given Context.
	 */
	public static NetInfoParams getInstacne(Context context) {
		return new NetInfoParams(context);
	}

	private NetworkInfo info() {
		// Asks the connectivity service again on every query, so the result always reflects the
		// current network rather than a snapshot.
		return ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
	}

	public boolean isConnected() {
		NetworkInfo info = info();
		// A null NetworkInfo means there is no active network, which counts as not connected.
		return info != null && info.isConnected();
	}

	public boolean isAvailable() {
		NetworkInfo info = info();
		return info != null && info.isAvailable();
	}
}
