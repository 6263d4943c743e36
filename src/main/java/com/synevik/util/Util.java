/*
 * Static helpers for the rest of the app. They cover url host rewriting for requests, activity
 * transitions, price formatting, great-circle distance, dp-to-pixel conversion, QR bitmaps, the
 * package version name and the sorted-and-hashed parameter signature.
 */
package com.synevik.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.synevik.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Arrays;

public class Util {

	/**
	 * With the system property api.host set (e.g. http://127.0.0.1:8765), its value replaces the
	 * url's scheme, host and port; path and query stay.
	 */
	public static String hostUrl(String url) {
		String host = System.getProperty("api.host");
		// A url without "://" is returned unchanged, as is any url when the property is unset or
		// empty.
		int start = url == null ? -1 : url.indexOf("://");
		if (host == null || host.length() == 0 || start == -1)
			return url;
		int slash = url.indexOf('/', start + 3);
		return host + (slash == -1 ? "" : url.substring(slash));
	}

	public static void openActivityR2L(Activity activity, Class<?> cls) {
		activity.startActivity(new Intent(activity, cls));
		// The pending transition must be set right after startActivity to apply to this launch.
		activity.overridePendingTransition(R.anim.slide_in_right,
				R.anim.slide_out_left);
	}

	public static void closeActivityL2R(Activity activity) {
		// This does not finish the activity. Called just after finish(), it animates that exit.
		activity.overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
	}

	public static String change2String(String price) {
		// For example, "3.456" gives "3.46" and "5" gives "5.00". A null or non-numeric string
		// throws.
		return new BigDecimal(price).setScale(2, RoundingMode.HALF_UP)
				.toPlainString();
	}

	/**
	 * 两点间的距离，单位米
	 */
	public static double getDistance(double lat1, double lon1, double lat2,
			double lon2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
				* Math.sin(dLon / 2) * Math.sin(dLon / 2);
		// The haversine formula, using the mean Earth radius of 6371000 m, so the result is in
		// metres.
		return 2 * 6371000 * Math.asin(Math.sqrt(a));
	}

	public static boolean isNetActive(Context context) {
		return NetInfoParams.getInstacne(context).isConnected();
	}

	public static int dip2px(Context context, float dp) {
		// Adding 0.5 before truncating rounds to the nearest pixel. At density 1.5, 3 dp gives 4.5
		// + 0.5, which is 5.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static Bitmap createQRImage(ImageView view, String text, int w, int h) {
		try {
			BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, w, h);
			// The matrix may be larger than w x h, so the bitmap follows the matrix's own size.
			int mw = m.getWidth(), mh = m.getHeight();
			int[] pixels = new int[mw * mh];
			for (int y = 0; y < mh; y++)
				for (int x = 0; x < mw; x++)
					pixels[y * mw + x] = m.get(x, y) ? Color.BLACK : Color.WHITE;
			Bitmap bitmap = Bitmap.createBitmap(pixels, mw, mh, Bitmap.Config.ARGB_8888);
			// The bitmap is also set on the given view. When encoding fails, null is returned and
			// the view is left untouched.
			view.setImageBitmap(bitmap);
			return bitmap;
		} catch (WriterException e) {
			return null;
		}
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			// Any lookup failure gives "" rather than an exception.
			return "";
		}
	}

	/**
	 * The key=value pairs sorted, joined with & and hashed with MD5.
	 */
	public static String getSecret(String[] pairs) {
		// Sorting a clone leaves the caller's array in order. For example, {"b=1","a=2"} is hashed
		// as "a=2&b=1".
		String[] sorted = pairs.clone();
		Arrays.sort(sorted);
		StringBuilder sb = new StringBuilder();
		for (String pair : sorted) {
			if (sb.length() > 0)
				sb.append("&");
			sb.append(pair);
		}
		return MD5Util.encrypt(sb.toString());
	}
}
