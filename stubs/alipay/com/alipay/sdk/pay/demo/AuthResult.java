// Stand-in for the Alipay auth result helper: reads resultStatus and the result_code/auth_code pairs of "result".
package com.alipay.sdk.pay.demo;

import java.util.Map;

public class AuthResult {
	private String resultStatus;
	private String resultCode;
	private String authCode;

	public AuthResult(Map<String, String> rawResult, boolean removeQuotes) {
		if (rawResult == null) {
			return;
		}
		resultStatus = rawResult.get("resultStatus");
		String result = rawResult.get("result");
		if (result == null) {
			return;
		}
		for (String pair : result.split("&")) {
			int eq = pair.indexOf('=');
			if (eq < 0) {
				continue;
			}
			String value = pair.substring(eq + 1);
			if (removeQuotes && value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
				value = value.substring(1, value.length() - 1);
			}
			String key = pair.substring(0, eq);
			if ("result_code".equals(key)) {
				resultCode = value;
			} else if ("auth_code".equals(key)) {
				authCode = value;
			}
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResultCode() {
		return resultCode;
	}

	public String getAuthCode() {
		return authCode;
	}
}
