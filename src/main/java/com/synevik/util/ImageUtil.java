/*
 * Decodes an image file downsampled by a power of two, so large photos fit a target size without
 * loading them at full resolution.
 */
package com.synevik.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImageUtil {

	/**
	 * Decodes the file at a power-of-two scale that fits w x h; null when it can't be decoded.
	 */
	public static Bitmap getSizedBitmap(int w, int h, String localPath) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, this call reads only the dimensions into opts and allocates
		// no pixels.
		BitmapFactory.decodeFile(localPath, opts);
		if (opts.outWidth <= 0 || opts.outHeight <= 0)
			return null;
		int sample = 1;
		// For example, a 4000x3000 file fitted to 1000x1000 gives sample 1, then 2, then 4,
		// because 4000/4 and 3000/4 both fit.
		while (opts.outWidth / sample > w || opts.outHeight / sample > h)
			sample *= 2;
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(localPath, opts);
	}
}
