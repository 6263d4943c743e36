/*
 * showNoticeDialog builds the prompt, and its confirm button calls download. The download runs on
 * a new background thread. It then returns to the handler's thread in one of two ways: it posts
 * the installer launch, or it sends an empty message if any exception is thrown along the way.
 */
package com.synevik.util.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.content.FileProvider;

import com.synevik.util.Util;
import com.synevik.view.MyAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Offers a newer version in a dialog; accepted, the package at url is downloaded into the cache
 * directory and handed to the system's installer through the app's FileProvider. The handler HomeFragment passes takes a failed
 * download as what=2.
 */
public class UpdateManager {
	private Context context;
	private Handler handler;

	public UpdateManager(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	public void showNoticeDialog(String content, final String url) {
		final MyAlertDialog dialog = new MyAlertDialog(context, content, "立即更新", "以后再说");
		dialog.setClicklistener(new MyAlertDialog.ClickListenerInterface() {
			@Override
			public void doConfirm() {
				dialog.dismiss();
				download(url);
			}

			@Override
			public void doCancel() {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	private void download(final String url) {
		new Thread(new Runnable() {
			public void run() {
				try {
					// The same file name is used every time, and FileOutputStream truncates it, so
					// each download replaces the previous package.
					final File apk = new File(context.getCacheDir(), "update.apk");
					HttpURLConnection conn = (HttpURLConnection) new URL(Util.hostUrl(url)).openConnection();
					// Connecting and each read may take up to 20 seconds. A timeout throws and
					// ends in the failure message.
					conn.setConnectTimeout(20 * 1000);
					conn.setReadTimeout(20 * 1000);
					// try-with-resources closes both streams before the installer is posted, so
					// the file is complete when it is read. An HTTP error status makes
					// getInputStream throw, which also leads to the failure message.
					try (InputStream in = conn.getInputStream(); FileOutputStream out = new FileOutputStream(apk)) {
						byte[] buf = new byte[8192];
						// The loop copies 8 KiB at a time until read returns -1 at the end of the
						// stream.
						for (int n; (n = in.read(buf)) != -1;)
							out.write(buf, 0, n);
					}
					conn.disconnect();
					// The install is posted to the handler, so startActivity runs on the handler's
					// looper. Exceptions thrown there are outside this try block.
					handler.post(new Runnable() {
						public void run() {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							// FileProvider resolves the file only under a provider registered with
							// this exact authority, and the cache directory must be one of its
							// configured paths.
							Uri uri = FileProvider.getUriForFile(context, "com.synevik.fileprovider", apk);
							intent.setDataAndType(uri, "application/vnd.android.package-archive");
							// NEW_TASK allows starting an activity from a context that may not be
							// an Activity. The read grant lets the installer open the content URI.
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
							context.startActivity(intent);
						}
					});
				} catch (Exception e) {
					handler.sendEmptyMessage(2);
				}
			}
		}).start();
	}
}
