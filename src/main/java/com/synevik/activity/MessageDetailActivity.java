/*
 * Shows a single message: the title and time come from the launching intent, and the HTML body
 * comes from the server. onCreate reads the "id", "title" and "date" extras, sets up the views and
 * then requests the content. handleJson01 loads the first returned item's newsContent into the
 * WebView, or shows the empty-data view on any failure.
 */
package com.synevik.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.synevik.R;
import com.synevik.config.ProjectApplication;
import com.synevik.http.HttpRequest;
import com.synevik.http.HttpRequestParamManager;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 消息详情
 */
public class MessageDetailActivity extends BaseActivity {

	private String id;
	private String title;
	private String time;
	private TextView titleTxt;
	private TextView timeTxt;
	private WebView webView;
	WebSettings settings;

	@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.message_detail_layout);
			// These three extras are put on the intent by the message list when an item is tapped.
			id = getIntent().getStringExtra("id");
			title = getIntent().getStringExtra("title");
			time = getIntent().getStringExtra("date");
			initTitileView();
			initView();
	        initNoDataView();
	        getData(id);
		}

	@Override
	public void initNoDataView() {
		super.initNoDataView();
	}

		@Override
		public void initTitileView() {
			super.initTitileView();
			title_content_tv.setText("详情");
		}
		@Override
		public void initView() {
			super.initView();
			titleTxt=findViewById(R.id.msg_title_txt);
			timeTxt=findViewById(R.id.msg_time_txt);
			titleTxt.setText(title);
			try {
				// The date extra holds seconds, and appending "000" turns it into milliseconds,
				// e.g. "1500000000" becomes 1500000000000. A missing or non-numeric extra fails to
				// parse, and the time text is left blank.
				Long date=Long.parseLong(time+"000");
				SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd HH:mm");  
			     Date d1=new Date(date);
		           String date1=sdr.format(d1);
		           timeTxt.setText(date1);
			} catch (Exception e) {
				e.printStackTrace();
				timeTxt.setText("");
			}
			
			webView = findViewById(R.id.mywebview);
			webView.getSettings().setJavaScriptEnabled(true);
			// A wide viewport with overview mode scales the page to the screen width. The LARGEST
			// text size set below then enlarges the text.
			webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
			webView.getSettings().setUseWideViewPort(true);
			webView.getSettings().setLoadWithOverviewMode(true);
			webView.getSettings().setSupportZoom(true);
			webView.setWebChromeClient(new WebChromeClient());
			settings = webView.getSettings();
			settings.setSupportZoom(true);
			settings.setTextSize(WebSettings.TextSize.LARGEST);
		}
		private void getData(String messageId) {
			HttpRequestParamManager requestParam = new HttpRequestParamManager();
			requestParam.add("userId", ProjectApplication.save.userId);
			requestParam.add("id", messageId);
			// The task name is how handleJson01 recognises this response, because taskListener is
			// shared through the base class.
			taskListener.setTaskName("messageDetail");
			HttpRequest req = new HttpRequest("http://api.example/api.php//User/getappmessagecontent",
					requestParam, taskListener);
			req.sendGetRequest(MessageDetailActivity.this);

		}

		@Override
		protected void handleJson01(String json) {
			super.handleJson01(json);
			if (!TextUtils.isEmpty(json)) {
				JSONObject jo;
				try {
					jo = JSONObject.parseObject(json);
					// Responses tagged with any other task name are ignored.
					if ("messageDetail".equals(taskListener.getTaskName())) {
						// A non-200 code shows the server's message and the failure view. If the
						// code is missing, unboxing it throws, and the catch shows the same
						// failure view.
						if (jo.getInteger("code") == 200) {
							if(jo.getJSONArray("data").size()>0){
								dismissLoadingDialog();
								String content=jo.getJSONArray("data").getJSONObject(0).getString("newsContent");
								// Only the first item in data is used. With a null base URL,
								// relative links in the content do not resolve against any site.
								webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
							}else{
								showNoDada("获取详情失败了");
							}
								}else{
							Toast.makeText(MessageDetailActivity.this, jo.getString("message"), Toast.LENGTH_SHORT).show();
							showNoDada("获取详情失败了");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					showNoDada("获取详情失败了");
				}
			}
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
