/*
 * Coordinates three pieces of static state. A shared in-memory cache is one. A weak map recording
 * which url each view last asked for is another. The third is a worker pool. The url form of
 * display writes the map, the bitmap form clears it, and the main-thread callback reads it so that
 * stale results are dropped.
 */
package com.synevik.img;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import com.synevik.util.Util;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows the placeholder, then loads the url on a small pool and sets the bitmap on the main
 * thread, unless the view has since been given another url. Bitmaps are cached in memory only;
 * cacheDir is not used. A view's current url is kept here, not in its tag, which adapters use.
 */
public class ImageDisplay {
	/**
	 * At most three downloads run at a time. Further requests wait in the pool's queue.
	 */
	private static final ExecutorService pool = Executors.newFixedThreadPool(3);
	private static final Handler main = new Handler(Looper.getMainLooper());
	/**
	 * Weak keys let a discarded ImageView be collected even while its load is still queued.
	 */
	private static final Map<ImageView, String> pending = new WeakHashMap<ImageView, String>();
	/**
	 * The budget is an eighth of the maximum heap in bytes, and sizeOf also counts bytes, so the
	 * units match. For example, a 256 MB heap allows 32 MB of bitmaps.
	 */
	private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	public static void display(final ImageView view, final String url,
			String cacheDir, int placeholder) {
		// Recorded before the cache check, so an older load still running for this view finds a
		// different url and is ignored.
		pending.put(view, url);
		// A null or empty url skips the cache lookup, since LruCache rejects a null key.
		Bitmap cached = TextUtils.isEmpty(url) ? null : cache.get(url);
		if (cached != null) {
			view.setImageBitmap(cached);
			return;
		}
		view.setImageResource(placeholder);
		if (TextUtils.isEmpty(url))
			return;
		pool.execute(new Runnable() {
			public void run() {
				final Bitmap bitmap = load(url);
				if (bitmap == null)
					return;
				// The bitmap is cached even when the view has moved on, so a later display of the
				// same url hits the cache.
				cache.put(url, bitmap);
				main.post(new Runnable() {
					public void run() {
						// Runs on the main thread. If the view has since been given another url,
						// or a bitmap through the other display form, the map no longer holds this
						// url and the result is not shown.
						if (url.equals(pending.get(view)))
							view.setImageBitmap(bitmap);
					}
				});
			}
		});
	}

	public static void display(ImageView view, Bitmap bitmap, String cacheDir,
			int placeholder) {
		// Clearing the entry stops any load still in flight for this view from overwriting the
		// bitmap set here.
		pending.remove(view);
		if (bitmap == null)
			view.setImageResource(placeholder);
		else
			view.setImageBitmap(bitmap);
	}

	public static void displayLarge(ImageView view, String url, String cacheDir,
			int placeholder) {
		display(view, url, cacheDir, placeholder);
	}

	/**
	 * Any exception gives null, and decodeStream also returns null for data it cannot decode. In
	 * both cases nothing is cached and the placeholder stays.
	 */
	private static Bitmap load(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(Util.hostUrl(url))
					.openConnection();
			conn.setConnectTimeout(20 * 1000);
			conn.setReadTimeout(20 * 1000);
			InputStream in = conn.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			conn.disconnect();
			return bitmap;
		} catch (Exception e) {
			return null;
		}
	}
}
