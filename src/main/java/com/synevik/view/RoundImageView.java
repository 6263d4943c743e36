/*
 * Draws the image clipped to a circle. The ImageView draws into an offscreen bitmap the size of
 * the view, and a bitmap shader then paints that bitmap as a circle centred in the view. The
 * bitmap and shader are reused until the view size changes.
 */
package com.synevik.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundImageView extends ImageView {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Bitmap bitmap;

	public RoundImageView(Context context) {
		super(context);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth(), h = getHeight();
		if (getDrawable() == null || w == 0 || h == 0) {
			return;
		}
		if (bitmap == null || bitmap.getWidth() != w || bitmap.getHeight() != h) {
			bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		}
		// Clears the bitmap each frame, so the previous image does not show through transparent
		// areas.
		bitmap.eraseColor(Color.TRANSPARENT);
		super.onDraw(new Canvas(bitmap));
		// The radius is half the shorter side, so a 100 by 60 view gets a 30 px circle in its
		// centre.
		canvas.drawCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, paint);
	}
}
