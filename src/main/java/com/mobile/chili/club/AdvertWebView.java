package com.mobile.chili.club;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.chili.BaseActivity;
import com.mobile.chili.R;
import com.mobile.chili.utils.LogUtils;

/**
 * Shows an advert or information page inside the app. The address comes in the "url" extra
 * (club activity adverts, run home banners, the club health link). It has no layout of its own
 * and uses the web page layout of the invite screen.
 */
public class AdvertWebView extends BaseActivity implements View.OnClickListener {

	private ImageView ivBack;
	private TextView tvTitle;
	private WebView mWebView;
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invite_friend);
		url = getIntent().getStringExtra("url");
		initView();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		ivBack = (ImageView) findViewById(R.id.textview_left);
		tvTitle = (TextView) findViewById(R.id.textview_title);
		mWebView = (WebView) findViewById(R.id.wvInvite);
		ivBack.setOnClickListener(this);

		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				view.loadData(getString(R.string.network_warning2),
						"text/html; charset=UTF-8", null);
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				if (title != null) {
					tvTitle.setText(title);
				}
			}
		});

		// Without an address there is nothing to show.
		if (TextUtils.isEmpty(url)) {
			finish();
			return;
		}
		LogUtils.logDebug("***advert url=" + url);
		mWebView.loadUrl(url);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textview_left:
			finish();
			break;
		default:
			break;
		}
	}
}
