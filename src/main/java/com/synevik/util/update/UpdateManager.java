package com.synevik.util.update;

import android.content.Context;
import android.os.Handler;

/**
 * HomeFragment makes the version request itself and calls nothing here; the handler it passes
 * takes update errors as what=2.
 */
public class UpdateManager {
	private Context context;
	private Handler handler;

	public UpdateManager(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}
}
