// Stand-in for the WeChat API factory (billing): WeChat counts as not installed unless a test sets its version; requests pay nothing.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {
	private static volatile int installedSupportAPI;

	public static void setWXAppSupportAPIForTest(int supportAPI) {
		installedSupportAPI = supportAPI;
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			private String registeredAppId;

			@Override
			public boolean registerApp(String id) {
				if (installedSupportAPI == 0) {
					return false;
				}
				registeredAppId = id;
				return true;
			}

			@Override
			public int getWXAppSupportAPI() {
				return installedSupportAPI;
			}

			@Override
			public boolean sendReq(PayReq req) {
				// True here starts no payment; the WeChat SDK hands the request to the WeChat app.
				return installedSupportAPI != 0 && registeredAppId != null;
			}
		};
	}
}
