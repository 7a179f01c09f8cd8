/*
 * Shows a web page in a WebView under a header with a back arrow and a title, both taken from
 * Intent extras. onCreate reads the extras and falls back to an empty title and
 * HttpConfig.BASE_URL when they are missing or empty. It then calls initView, which configures the
 * WebView and starts the load. Link taps stay inside the same WebView, a load error replaces the
 * page with a localised warning, and the hardware back key walks back through the page history
 * before leaving the activity.
 */
package com.mobile.chili.more;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.chili.BaseActivity;
import com.mobile.chili.HttpConfig;
import com.mobile.chili.MyApplication;
import com.mobile.chili.R;
import com.mobile.chili.utils.LogUtils;

public class HelpDeviceBrowseViewActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Extra keys read in onCreate. The device chooser puts a full address, BASE_URL plus one of
	 * the path constants below, under INTENT_KEY_URL and a display title under INTENT_KEY_TITLE.
	 */
	public static String INTENT_KEY_URL = "url";
	public static String INTENT_KEY_TITLE = "title";

	/** QT1产品 */
	public static String URL_QT1 = "products";
	/** QT2产品 */
	public static String URL_QT2 = "products/Stylish";
	/** BS02产品 */
	public static String URL_BS02 = "products/Beauty";
	/** 周边商城 */
	public static String URL_MARKET = "mall";

	private ImageView ivBack;
	private TextView tvTitle;
	private WebView wvInvite;
	private String url = "";
	private String title = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_device_browse_view_activity);
		// getStringExtra returns null when an extra is absent; the isEmpty checks below turn that
		// into the defaults.
		try {
			url = getIntent().getStringExtra(INTENT_KEY_URL);
			title = getIntent().getStringExtra(INTENT_KEY_TITLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (TextUtils.isEmpty(title)) {
			title = "";
		}
		if (TextUtils.isEmpty(url)) {
			url = HttpConfig.BASE_URL;
		}

		// initView must follow the url fallback, because it starts loading url. It must also
		// precede setText, because tvTitle is only looked up inside initView.
		initView();
		// 标题
		tvTitle.setText(title);

		LogUtils.logDebug("***url=" + url);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		ivBack = (ImageView) findViewById(R.id.textview_left);
		tvTitle = (TextView) findViewById(R.id.textview_title);
		wvInvite = (WebView) findViewById(R.id.wvInvite);

		ivBack.setOnClickListener(this);
		wvInvite.getSettings().setJavaScriptEnabled(true);
		wvInvite.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		wvInvite.setHorizontalScrollBarEnabled(false);
		wvInvite.getSettings().setSupportZoom(false);
		// Zoom support is turned off, so the built-in zoom controls enabled here have no zoom to
		// control.
		wvInvite.getSettings().setBuiltInZoomControls(true);
		wvInvite.setHorizontalScrollbarOverlay(true);

		wvInvite.setWebViewClient(new WebViewClient() {
			// Loading the url here and returning true keeps every followed link inside this
			// WebView, which builds the history that onKeyDown navigates back through.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 加载内容
				view.loadUrl(url);
				return true;
			}

			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// 在开始加载网页时会回调
			}

			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// 在结束加载网页时会回调
			}

			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Replaces the failed page with the network warning string rendered as UTF-8 HTML,
				// so the user sees a message instead of the browser error page.
				view.loadData(
						HelpDeviceBrowseViewActivity.this
								.getString(R.string.network_warning2),
						"text/html; charset=UTF-8", null);
			}
		});

		// A url equal to the invite address is rebuilt as
		// BASE_URL_INVITE_FRIEND?uid=<UserId>&timestamp=<current ms>&type=1, so the timestamp
		// changes on every load. Any other url is loaded as given.
		if (TextUtils.isEmpty(url)) {
			wvInvite.loadUrl(HttpConfig.BASE_URL_INVITE_FRIEND + "?uid="
					+ MyApplication.UserId + "&timestamp="
					+ System.currentTimeMillis() + "&type=" + 1);// 邀请朋友
		} else if (url.equals("http://www.app.example/invitefriend/new_20")) {
			wvInvite.loadUrl(HttpConfig.BASE_URL_INVITE_FRIEND + "?uid="
					+ MyApplication.UserId + "&timestamp="
					+ System.currentTimeMillis() + "&type=" + 1);// 邀请朋友
		} else {
			wvInvite.loadUrl(url);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first steps through WebView history; only when there is no earlier page does the
		// key fall through and close the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && wvInvite.canGoBack()) {
			wvInvite.goBack(); // goBack()表示返回WebView的上一页面
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textview_left:
			HelpDeviceBrowseViewActivity.this.finish();
			break;
		}
	}
}
