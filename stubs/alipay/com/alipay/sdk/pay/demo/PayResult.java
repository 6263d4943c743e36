// Stand-in for the Alipay payment result helper: reads the map PayTask.payV2 returns.
package com.alipay.sdk.pay.demo;

import java.util.Map;

public class PayResult {
	private String resultStatus;
	private String result;

	public PayResult(Map<String, String> rawResult) {
		if (rawResult == null) {
			return;
		}
		resultStatus = rawResult.get("resultStatus");
		result = rawResult.get("result");
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
