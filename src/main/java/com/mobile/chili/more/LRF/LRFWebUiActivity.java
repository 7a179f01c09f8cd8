/*
 * Shows the page named by the "url" extra in a WebView with JavaScript enabled. The header title
 * is set from the page title each time a load finishes. The system back key steps back through the
 * WebView's history first, while the header's back icon finishes the activity at once.
 */
package com.mobile.chili.more.LRF;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.mobile.chili.BaseActivity;
import com.mobile.chili.R;

/**
 * @ClassName: LRFWebUiActivity
 * @Description: LRF 活动网页（消息类型 25-28 带活动链接时）。extra "url"。
 */
public class LRFWebUiActivity extends BaseActivity implements View.OnClickListener {
	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lrf_webui_xml);
		findViewById(R.id.ivBack).setOnClickListener(this);
		final TextView title = (TextView) findViewById(R.id.tvTitle);
		mWebView = (WebView) findViewById(R.id.webview);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// 页面内的链接仍在本页打开
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link here and returning true keeps navigation inside this WebView
				// instead of handing the link to another app.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				title.setText(view.getTitle());
			}
		});
		String url = getIntent().getStringExtra("url");
		// With no url extra, the view stays blank and the title is never set.
		if (url != null) {
			mWebView.loadUrl(url);
		}
	}

	@Override
	public void onBackPressed() {
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;
		}
	}
}
