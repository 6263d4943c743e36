// Stand-in for the Umeng share panel: shares to the first listed platform when umeng.account is set, else cancels.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareAction {
	private SHARE_MEDIA[] platforms;
	private String title;
	private String text;
	private UMImage media;
	private String targetUrl;
	private UMShareListener callback;

	public ShareAction(Activity activity) {
	}

	public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
		this.platforms = platforms;
		return this;
	}

	public ShareAction withTitle(String title) {
		this.title = title;
		return this;
	}

	public ShareAction withText(String text) {
		this.text = text;
		return this;
	}

	public ShareAction withMedia(UMImage media) {
		this.media = media;
		return this;
	}

	public ShareAction withTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
		return this;
	}

	public ShareAction setCallback(UMShareListener callback) {
		this.callback = callback;
		return this;
	}

	public void open() {
		final boolean shared = UMShareAPI.account() != null;
		// Shares straight to the first listed platform with no panel, unlike Umeng, whose open
		// shows a board for choosing among them.
		final SHARE_MEDIA platform = platforms[0];
		if (shared) {
			Log.d("umeng", "share to " + platform + ": " + title + " / " + text + " / " + targetUrl
					+ (media != null ? " (image)" : ""));
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (callback == null) {
					return;
				}
				if (shared) {
					callback.onResult(platform);
				} else {
					callback.onCancel(platform);
				}
			}
		});
	}
}
