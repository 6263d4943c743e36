/*
 * Shows a product's detail page in a WebView and lets a logged-in user add one unit of it to the
 * cart. The product id, title and state come from the launching intent's extras. The state decides
 * whether the buy button is shown and whether a purchase is allowed. Page titles replace the
 * header text as pages load. The back key steps through the WebView history before closing the
 * screen. A successful add opens MainActivity and closes this screen.
 */
package com.synevik.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.synevik.R;
import com.synevik.config.ProjectApplication;
import com.synevik.http.HttpRequest;
import com.synevik.http.HttpRequestParamManager;
import com.synevik.util.Util;

/**
 * 
 * @Description 商品详情 WebView模式
 */
public class GoodInfoWebViewActivity extends BaseActivity {
	private Button buyBtn;
	/**
	 * goodState controls purchasing: "-999" hides the buy button, and only "1" allows adding to
	 * the cart.
	 */
	private String goodId, htmlAddress, title, goodState;
	private ProgressBar progressBar;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.good_info_webview_activity_layout);
		Intent intent = getIntent();
		// The intent must carry extras, because getExtras() returns null without them and this
		// line would then throw.
		goodId = intent.getExtras().getString("goodid");
		htmlAddress = "http://api.shop.example/api.php//Goods/showGoodsDetail?goodsId="
				+ goodId;
		title = intent.getExtras().getString("title");
		goodState = intent.getExtras().getString("state");
		initTitileView();
		initView();

		// This runs after initView so that buyBtn is already bound.
		if ("-999".equals(goodState)) {
			buyBtn.setVisibility(View.GONE);
		} else {
			buyBtn.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void initTitileView() {
		super.initTitileView();
		title_left_img.setVisibility(View.VISIBLE);
		title_content_tv.setText(title);
	}

	@Override
	public void initView() {
		super.initView();
		progressBar = findViewById(R.id.progressBar);
		webView = findViewById(R.id.webView);
		buyBtn = findViewById(R.id.good_info_des_buy_btn);
		buyBtn.setOnClickListener(this);
		WebSettings webSettings = webView.getSettings();
		// JavaScript, single-column layout and a wide viewport with overview mode make the page
		// fit the screen width.
		webSettings.setJavaScriptEnabled(true);// 添加js支持
		webView.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setUseWideViewPort(true);// 使用页面viewport宽度
		webSettings.setLoadWithOverviewMode(true);// 缩放至屏幕大小
		WebChromeClient wvcc = new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// Each received page title overwrites the title passed in the intent.
				title_content_tv.setText(title);
			}
		};
		webView.setWebChromeClient(wvcc);
		webView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Returns true only when the WebView moved back in its history. When there is no
				// history the activity finishes, and the event still reports unhandled.
				boolean result = false;
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						if (webView.canGoBack()) {
							webView.goBack();
							result = true;
						} else {
							finish();
						}
					}
				}
				return result;
			}
		});
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// The progress bar shows while a page loads and hides on finish or error.
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				progressBar.setVisibility(View.GONE);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				progressBar.setVisibility(View.GONE);
			}
		});
		if (!htmlAddress.startsWith("http://")
				&& !htmlAddress.startsWith("https://")) {
			webView.loadUrl(Util.hostUrl("http://" + htmlAddress));
		} else {
			webView.loadUrl(Util.hostUrl(htmlAddress));
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_left_img:
			this.finish();
			break;
		case R.id.good_info_des_buy_btn:
			// A logged-out user is sent to login. A logged-in user can add the item only when its
			// state is exactly "1", and any other state shows a "display only" message.
			if (ProjectApplication.save.isLogin(this)) {
				if (!TextUtils.isEmpty(goodState) && "1".equals(goodState)) {
					AddToCart();
				} else {
					Toast.makeText(GoodInfoWebViewActivity.this, "展示商品不可购买",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Intent loginIntent = new Intent(GoodInfoWebViewActivity.this,
						LoginActivity.class);
				loginIntent.putExtra("type", 1);
				startActivity(loginIntent);
			}
			break;
		default:
			break;
		}
	}

	private void AddToCart() {
		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		requestParam.add("userId", ProjectApplication.save.userId);
		requestParam.add("goodsId", goodId);
		// Always adds a quantity of one.
		requestParam.add("num", "1");
		taskListener.setTaskName("AddToCart");
		HttpRequest hr = new HttpRequest(
				"http://api.shop.example/api.php//Cart/addCart",
				requestParam, taskListener);
		hr.sendGetRequest(this);
	}

	@Override
	protected void handleJson01(String json) {
		super.handleJson01(json);
		// There is no empty check here. Any parse or field failure shows the generic error
		// message.
		try {
			JSONObject jo = JSONObject.parseObject(json);
			if ("AddToCart".equals(taskListener.getTaskName())) {
				if (jo.getInteger("code") == 200) {
					Intent intent = new Intent(GoodInfoWebViewActivity.this,
							MainActivity.class);
					// index 3 is passed to MainActivity before this screen closes, so the user
					// lands there instead of returning here.
					intent.putExtra("index", 3);
					startActivity(intent);
					Toast.makeText(GoodInfoWebViewActivity.this, "添加成功",
							Toast.LENGTH_SHORT).show();
					finish();
				} else {
					Toast.makeText(GoodInfoWebViewActivity.this,
							jo.getString("message"), Toast.LENGTH_SHORT)
							.show();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(GoodInfoWebViewActivity.this, "添加出错了，请稍后再试",
					Toast.LENGTH_SHORT).show();
		}
	}
}
