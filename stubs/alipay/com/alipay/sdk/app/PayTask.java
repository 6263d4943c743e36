// Stand-in for the Alipay payment SDK (billing): answers "6001" (not paid) unless a test sets the next result.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
	private static String nextResultStatus;

	public static synchronized void setNextResultForTest(String resultStatus) {
		nextResultStatus = resultStatus;
	}

	private static synchronized String takeResultStatus() {
		String status = nextResultStatus != null ? nextResultStatus : "6001";
		nextResultStatus = null;
		return status;
	}

	public PayTask(Activity activity) {
	}

	public Map<String, String> payV2(String orderInfo, boolean showLoading) {
		String status = takeResultStatus();
		Map<String, String> result = new HashMap<String, String>();
		result.put("resultStatus", status);
		result.put("result", "9000".equals(status) ? orderInfo : "");
		return result;
	}
}
