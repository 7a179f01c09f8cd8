/*
 * Loads one address into a WebView and keeps browsing inside it. getUrl picks the address from the
 * extras. The WebViewClient keeps followed links in the view and shows a warning page when a load
 * fails. The WebChromeClient copies each page title into the title bar. The back key walks the
 * page history before leaving, while the title-bar back image finishes at once.
 */
package com.mobile.chili.run;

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
import com.mobile.chili.HttpConfig;
import com.mobile.chili.MyApplication;
import com.mobile.chili.R;
import com.mobile.chili.utils.LogUtils;

/**
 * Web page for inviting friends. "type" 1 (the default) opens the invite page of the server for
 * the current user; "type" 2 opens the page given in "linkStr" (RunDetailActivity sends the
 * run's advert link this way).
 */
public class InviteFriendActivity extends BaseActivity implements View.OnClickListener {

	public static final String INTENT_KEY_TYPE = "type";
	public static final String INTENT_KEY_LINK = "linkStr";

	/** 邀请好友页面 */
	public static final int TYPE_INVITE_FRIEND = 1;
	/** 打开传入的链接 */
	public static final int TYPE_LINK = 2;

	private ImageView ivBack;
	private TextView tvTitle;
	private WebView wvInvite;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invite_friend);
		initView();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		ivBack = (ImageView) findViewById(R.id.textview_left);
		tvTitle = (TextView) findViewById(R.id.textview_title);
		wvInvite = (WebView) findViewById(R.id.wvInvite);
		ivBack.setOnClickListener(this);

		wvInvite.getSettings().setJavaScriptEnabled(true);
		wvInvite.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		// Links followed inside the page stay in this WebView.
		wvInvite.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				// Returning true after loading the url here tells the WebView that the navigation
				// is handled, so it is not handed to any other app.
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// The failed page is replaced by the network warning string, rendered as HTML.
				view.loadData(getString(R.string.network_warning2),
						"text/html; charset=UTF-8", null);
			}
		});
		// The title bar shows the title of the loaded page.
		wvInvite.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				if (title != null) {
					tvTitle.setText(title);
				}
			}
		});

		String url = getUrl();
		// Without an address there is nothing to show.
		if (TextUtils.isEmpty(url)) {
			// finish() does not end this method, so the return is needed to keep loadUrl from
			// running.
			finish();
			return;
		}
		wvInvite.loadUrl(url);
	}

	/** The page to open, from the extras. */
	protected String getUrl() {
		// A missing type counts as TYPE_INVITE_FRIEND. TYPE_LINK with an empty link also falls
		// back to the invite page, so this method never returns an empty string. For example, type
		// 2 with linkStr "" gives the invite address with the uid, the current millis and type=1.
		int type = getIntent().getIntExtra(INTENT_KEY_TYPE, TYPE_INVITE_FRIEND);
		String linkStr = getIntent().getStringExtra(INTENT_KEY_LINK);
		String url;
		if (type == TYPE_LINK && !TextUtils.isEmpty(linkStr)) {
			url = linkStr;
		} else {
			// The timestamp makes every load a fresh request.
			url = HttpConfig.BASE_URL_INVITE_FRIEND + "?uid=" + MyApplication.UserId
					+ "&timestamp=" + System.currentTimeMillis() + "&type=" + TYPE_INVITE_FRIEND;
		}
		LogUtils.logDebug("***invite url=" + url);
		return url;
	}

	/**
	 * Back steps through the page history first.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key with page history is consumed here. Other keys, and back on the first
		// page, go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && wvInvite.canGoBack()) {
			wvInvite.goBack();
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
