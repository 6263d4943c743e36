/*
 * Shows a full-screen splash layout, checks connectivity, then sends a GET request whose JSON
 * response arrives in handleJson01. The request and the response are paired through the task name
 * stored on the shared taskListener. A response with code 200 starts a two-second timer, after
 * which splashhandler opens HelpActivity on first launch or MainActivity otherwise and finishes
 * the splash. Any other code or a parse error shows a toast and finishes the activity after 3.5
 * seconds.
 */
package com.synevik.activity;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.synevik.R;
import com.synevik.config.Common;
import com.synevik.config.ProjectApplication;
import com.synevik.http.HttpRequest;
import com.synevik.http.HttpRequestParamManager;
import com.synevik.util.NetInfoParams;
import com.synevik.util.Util;

public class WelcomeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow()
				.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		setContentView(R.layout.loading_layout);
		initView();

	}

	ImageView loading_img;

	@Override
	public void initView() {
		loading_img = findViewById(R.id.loading_img);
		// With no connection the activity shows a toast and finishes without sending any request.
		if (NetInfoParams.getInstacne(this).isConnected()) {
			getAppInfo();
		} else {
			Toast.makeText(this, "网络异常请稍候再试", Toast.LENGTH_SHORT).show();
			finish();
		}

	}

	public void startTime() {

		Handler loading = new Handler();
		// Holds the splash for 2000 ms before splashhandler navigates away.
		loading.postDelayed(new splashhandler(), 2000);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	class splashhandler implements Runnable {

		public void run() {
			// Chooses HelpActivity or MainActivity from the first-open flag, then finishes so Back
			// does not return to the splash.
			if (ProjectApplication.save.isFirstOpen(WelcomeActivity.this)) {
				Util.openActivityR2L(WelcomeActivity.this, HelpActivity.class);
			} else {
				Util.openActivityR2L(WelcomeActivity.this, MainActivity.class);
			}

			finish();
		}
	}

	private void getAppInfo() {
		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		// Set before sending, because handleJson01 only acts when the task name still equals
		// "getAppInfo".
		taskListener.setTaskName("getAppInfo");
		HttpRequest httpReq = new HttpRequest(
				"http://api2.mall.example/api.php//Index/if_switch_open",
				requestParam, taskListener);
		httpReq.sendGetRequest(this);
	}

	@Override
	protected void handleJson01(String json) {
		super.handleJson01(json);
		if (Common.IsDebug) {
			Log.d("appdebug", json + "======");
		}
		try {
			JSONObject jo = JSONObject.parseObject(json);
			if ("getAppInfo".equals(taskListener.getTaskName())) {
				// getInteger returns an Integer, so a missing "code" fails on unboxing with an
				// exception that the catch below handles like any other error.
				if (jo.getInteger("code") == 200) {
					startTime();
				} else {
					Toast.makeText(this, jo.getString("message"),
							Toast.LENGTH_LONG).show();

					Handler loading = new Handler();
					// A 3500 ms delay lets the long toast appear before the activity closes.
					loading.postDelayed(new finishhandler(), 3500);
				}
			}
		} catch (Exception e) {
			// Any parse failure or missing field lands here and also ends with a delayed finish.
			Toast.makeText(this, "获取数据出错了", Toast.LENGTH_SHORT).show();
			e.printStackTrace();

			Handler loading = new Handler();
			loading.postDelayed(new finishhandler(), 3500);
		}
	}

	class finishhandler implements Runnable {
		public void run() {
			finish();
		}
	}
}
