/*
 * Loads a page in a WebView with JavaScript enabled, taking the address from getAddress so that
 * subclasses can build it differently. The title bar shows the optional "title" extra, or the
 * page's own title when that extra is empty. A progress bar is visible from page start to page
 * finish, and Back steps through the WebView's history before leaving the activity.
 */
package com.synevik.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.synevik.R;
import com.synevik.util.Util;

/**
 * 网页：加载传入的 address，title 可选
 */
public class WebViewActivity extends BaseActivity {
	private ProgressBar progressBar;
	private WebView webView;
	private String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_layout);
		// title must be read before initTitileView, which displays it.
		title = getIntent().getStringExtra("title");
		initTitileView();
		initView();
	}

	protected String getAddress() {
		return getIntent().getStringExtra("address");
	}

	@Override
	public void initTitileView() {
		super.initTitileView();
		title_content_tv.setText(title);
	}

	@Override
	public void initView() {
		super.initView();
		progressBar = findViewById(R.id.progressBar);
		webView = findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String pageTitle) {
				super.onReceivedTitle(view, pageTitle);
				// This is checked on every title update, so a non-empty title extra is never
				// replaced by the page title.
				if (TextUtils.isEmpty(title)) {
					title_content_tv.setText(pageTitle);
				}
			}
		});
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				progressBar.setVisibility(View.GONE);
			}
		});
		String address = getAddress();
		if (!address.startsWith("http://") && !address.startsWith("https://")) {
			address = "http://" + address;
		}
		webView.loadUrl(Util.hostUrl(address));
	}

	@Override
	public void onBackPressed() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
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
