/*
 * Scans codes by polling frames from the camera helper on a Handler every 500 ms while the
 * activity is resumed, decoding each frame with ZXing's MultiFormatReader. The first decoded text
 * is handled once. Text with at least four comma-separated fields opens ShopPayActivity, an http
 * or https address opens WebViewActivity, and anything else is shown in a toast. The activity then
 * finishes.
 */
package com.synevik.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.synevik.R;

import camera.CameraStandIn;

/**
 * 扫一扫：商家付款码打开付款页，网址打开网页
 */
public class CaptureActivity extends BaseActivity {
	private Handler handler = new Handler();
	private Runnable scanRunnable = new Runnable() {
		public void run() {
			Bitmap frame = CameraStandIn.getFrame();
			String text = frame == null ? null : decode(frame);
			if (text == null) {
				// When there is no frame or no code is found, the scan is tried again after 500
				// ms; the loop ends only on a result or in onPause.
				handler.postDelayed(this, 500);
			} else {
				handleResult(text);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.capture_layout);
		initTitileView();
	}

	@Override
	public void initTitileView() {
		super.initTitileView();
		title_content_tv.setText("扫一扫");
	}

	@Override
	protected void onResume() {
		super.onResume();
		handler.post(scanRunnable);
	}

	@Override
	protected void onPause() {
		// Removing pending callbacks stops the polling while the screen is not visible; onResume
		// starts it again.
		handler.removeCallbacks(scanRunnable);
		super.onPause();
	}

	private String decode(Bitmap bmp) {
		int w = bmp.getWidth(), h = bmp.getHeight();
		int[] pixels = new int[w * h];
		bmp.getPixels(pixels, 0, w, 0, 0, w, h);
		try {
			return new MultiFormatReader().decode(new BinaryBitmap(
					new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))))
					.getText();
		} catch (NotFoundException e) {
			return null;
		}
	}

	private void handleResult(String text) {
		// The comma test runs first, so a URL that contains three commas is treated as a payment
		// code.
		if (text.split(",").length >= 4) {
			Intent intent = new Intent(this, ShopPayActivity.class);
			intent.putExtra("content", text);
			startActivity(intent);
		} else if (text.startsWith("http://") || text.startsWith("https://")) {
			Intent intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("address", text);
			startActivity(intent);
		} else {
			Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
		}
		finish();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_left_img:
			finish();
			break;
		default:
			break;
		}
	}
}
