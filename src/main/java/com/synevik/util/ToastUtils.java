/*
 * Shows short toasts, either a fresh one for each call or one shared toast whose text is replaced.
 */
package com.synevik.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
	private static Toast toast;

	public static void showToastShort(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Reuses one toast, so repeated calls replace the text instead of queueing.
	 */
	public static void showToastShortNew(Context context, String msg) {
		if (toast == null) {
			// Built on the application context, so the static field never keeps an activity alive.
			toast = Toast.makeText(context.getApplicationContext(), msg,
					Toast.LENGTH_SHORT);
		} else {
			toast.setText(msg);
		}
		toast.show();
	}
}
