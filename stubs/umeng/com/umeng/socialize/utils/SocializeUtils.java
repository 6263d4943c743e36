// Stand-in for the Umeng dialog helper.
package com.umeng.socialize.utils;

import android.app.Dialog;

public class SocializeUtils {
	public static void safeCloseDialog(Dialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
