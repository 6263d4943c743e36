// Stand-in for the Umeng sign-in service: answers cancel unless the setting umeng.account ("uid,name") gives it an account.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
	private static final UMShareAPI INSTANCE = new UMShareAPI();

	public static UMShareAPI get(Context context) {
		return INSTANCE;
	}

	static String[] account() {
		String value = System.getProperty("umeng.account");
		if (value == null || value.trim().length() == 0) {
			return null;
		}
		String[] parts = value.split(",", 2);
		return new String[] { parts[0].trim(), parts.length > 1 ? parts[1].trim() : "" };
	}

	public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
		// Always true here, whatever the platform; the Umeng SDK checks whether that platform's
		// app is installed.
		return true;
	}

	public void doOauthVerify(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
		final String[] account = account();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (account == null) {
					listener.onCancel(platform, 0);
					return;
				}
				Map<String, String> data = new HashMap<String, String>();
				data.put("unionid", account[0]);
				data.put("name", account[1]);
				listener.onComplete(platform, 0, data);
			}
		});
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
