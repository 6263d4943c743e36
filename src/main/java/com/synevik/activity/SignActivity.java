/*
 * Daily check-in screen. Each time it resumes, it fetches the user's check-in state, draws a
 * square banner for the consecutive-day count, and sets the button to "check in" or "already
 * checked in". Pressing the button sends the check-in request only while its label reads "签到".
 * Both requests share one taskListener whose task name is set just before sending. handleJson01
 * branches on that name to decide how to read the reply, so it always sees the name of the most
 * recent request.
 */
package com.synevik.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.synevik.R;
import com.synevik.config.Common;
import com.synevik.config.ProjectApplication;
import com.synevik.http.HttpRequest;
import com.synevik.http.HttpRequestParamManager;

public class SignActivity extends BaseActivity implements
		android.view.View.OnClickListener {

	private ImageView signImg;
	private Button signBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.sign_activity_layout);
		initTitileView();
		initView();

	}

	@Override
	public void initTitileView() {
		super.initTitileView();
		title_content_tv.setText("每日签到");
	}

	@Override
	public void initView() {
		super.initView();
		signImg = findViewById(R.id.sign_img);
		signBtn = findViewById(R.id.sign_submit);
		signBtn.setOnClickListener(this);
		
		// The banner gets the screen width in both dimensions, which makes it square. The cast
		// requires signImg to sit in a RelativeLayout.
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager)getSystemService(
				Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) signImg
				.getLayoutParams();// 取控件signImg当前的布局参数
		linearParams.width = dm.widthPixels;// 宽度设为屏幕宽度
		linearParams.height = dm.widthPixels;// 高度与宽度相同
		signImg.setLayoutParams(linearParams);// 使设置好的布局参数应用到控件signImg
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetching here rather than in onCreate refreshes the state every time the screen comes
		// back to the foreground.
		getSign();
	}

	private void getSign() {  		//获取签到列表
		showLoadngDialog();

		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		requestParam.add("userId", ProjectApplication.save.userId);

		taskListener.setTaskName("getSign");
		HttpRequest request = new HttpRequest("http://api2.shop.example/api.php//User/getSignDays",
				requestParam, taskListener);
		request.sendGetRequest(SignActivity.this);
	}

	private void signMethod() {     //签到
		showLoadngDialog();

		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		requestParam.add("userId", ProjectApplication.save.userId);

		taskListener.setTaskName("signMethod");
		HttpRequest request = new HttpRequest("http://api2.shop.example/api.php//User/isSign",
				requestParam, taskListener);
		request.sendGetRequest(SignActivity.this);
	}

	@Override
	protected void handleJson01(String json) {				//接收返回的json字符串
		super.handleJson01(json);
		dismissLoadingDialog();
		if (Common.IsDebug)
			Log.d("playking", json);
		try {
			JSONObject jo = JSONObject.parseObject(json);

			if ("getSign".equals(taskListener.getTaskName())) {
				// code is compared as a string, so the numeric 200 and the text "200" both match.
				if ("200".equals(jo.getString("code"))) {
					// continuesDay values "0" through "7" each pick one of eight banner images.
					// Any other or missing value leaves the current image unchanged.
					if ("0".equals(jo.getJSONObject("data").getString(
							"continuesDay"))) {
						signImg.setImageResource(R.drawable.sign_top_img);
					} else if ("1".equals(jo.getJSONObject("data").getString(
							"continuesDay"))) {
						signImg.setImageResource(R.drawable.sign_top_img1);
					} else if ("2".equals(jo.getJSONObject("data").getString(
							"continuesDay"))) {
						signImg.setImageResource(R.drawable.sign_top_img2);
					} else if ("3".equals(jo.getJSONObject("data").getString(
							"continuesDay"))) {
						signImg.setImageResource(R.drawable.sign_top_img3);
					} else if ("4".equals(jo.getJSONObject("data").getString(
							"continuesDay"))) {
						signImg.setImageResource(R.drawable.sign_top_img4);
					} else if ("5".equals(jo.getJSONObject("data").getString(
							"continuesDay"))) {
						signImg.setImageResource(R.drawable.sign_top_img5);
					} else if ("6".equals(jo.getJSONObject("data").getString(
							"continuesDay"))) {
						signImg.setImageResource(R.drawable.sign_top_img6);
					} else if ("7".equals(jo.getJSONObject("data").getString(
							"continuesDay"))) {
						// At seven days the full banner appears only after today's check-in is
						// done, e.g. continuesDay "7" with isSign 0 draws sign_top_img.
						if(jo.getJSONObject("data").getInteger(
								"isSign")==0){
							signImg.setImageResource(R.drawable.sign_top_img);
						}else{
							signImg.setImageResource(R.drawable.sign_top_img7);
						}
					}
					// isSign 0 means today's check-in is still open, and any other value means it
					// is done. onClick later reads the label set here to decide whether to send a
					// request.
					if (jo.getJSONObject("data").getInteger("isSign") == 0) {
						signBtn.setBackgroundResource(R.drawable.sign_btn_check_d);
						signBtn.setText("签到");
					}else{
						signBtn.setBackgroundResource(R.drawable.sign_btn_check_u);
						signBtn.setText("已签到");
					}
				} else {
					Toast.makeText(SignActivity.this, jo.getString("message"),
							Toast.LENGTH_SHORT).show();
				}
			} else if ("signMethod".equals(taskListener.getTaskName())) {
				// On success the server message is shown and the banner is redrawn from the
				// returned count. Unlike the fetch branch, day 7 always shows the full banner
				// here.
				if ("200".equals(jo.getString("code"))) {
					Toast.makeText(SignActivity.this, jo.getString("message"),
							Toast.LENGTH_LONG).show();
					if ("0".equals(jo.getJSONObject("data").getString(
							"continuesDay"))) {
						signImg.setImageResource(R.drawable.sign_top_img);
					} else if ("1".equals(jo.getJSONObject("data").getString(
							"continuesDay"))) {
						signImg.setImageResource(R.drawable.sign_top_img1);
					} else if ("2".equals(jo.getJSONObject("data").getString(
							"continuesDay"))) {
						signImg.setImageResource(R.drawable.sign_top_img2);
					} else if ("3".equals(jo.getJSONObject("data").getString(
							"continuesDay"))) {
						signImg.setImageResource(R.drawable.sign_top_img3);
					} else if ("4".equals(jo.getJSONObject("data").getString(
							"continuesDay"))) {
						signImg.setImageResource(R.drawable.sign_top_img4);
					} else if ("5".equals(jo.getJSONObject("data").getString(
							"continuesDay"))) {
						signImg.setImageResource(R.drawable.sign_top_img5);
					} else if ("6".equals(jo.getJSONObject("data").getString(
							"continuesDay"))) {
						signImg.setImageResource(R.drawable.sign_top_img6);
					} else if ("7".equals(jo.getJSONObject("data").getString(
							"continuesDay"))) {
						signImg.setImageResource(R.drawable.sign_top_img7);
					}
					// The label switches to the done state, so a second press shows the
					// already-checked-in toast instead of sending another request.
					signBtn.setBackgroundResource(R.drawable.sign_btn_check_u);
					signBtn.setText("已签到");
				} else {
					Toast.makeText(SignActivity.this, jo.getString("message"),
							Toast.LENGTH_SHORT).show();
				}
			}
		} catch (Exception e) {
			// Parse or lookup failures, such as a missing data object, are only printed. No toast
			// appears, and the loading dialog has already been dismissed above.
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_left_img:
			finish();
			break;
		case R.id.sign_submit:
			// The choice rests only on the button text. If the label matches neither string, a
			// press does nothing.
			if("已签到".equals(signBtn.getText())){
				Toast.makeText(SignActivity.this, "您已经签到，请明天再来",
						Toast.LENGTH_SHORT).show();
			}else if("签到".equals(signBtn.getText())){
				signMethod();
			}
			break;

		}

	}
}
