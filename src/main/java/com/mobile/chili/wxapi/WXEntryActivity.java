/*
 * Receives WeChat's replies and is also the share picker that app screens open. onCreate registers
 * the app and lets the SDK handle the starting intent. If that intent is a WeChat reply, onResp or
 * onReq runs and the activity finishes without a layout. Otherwise the layout's two icons call
 * share with the chosen scene, and the cancel button finishes. Every path ends in finish, so the
 * screen never stays open.
 */
package com.mobile.chili.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.mobile.chili.BaseActivity;
import com.mobile.chili.HttpConfig;
import com.mobile.chili.R;
import com.mobile.chili.WechatRegister;
import com.mobile.chili.user.LoginActivity;
import com.mobile.chili.utils.Utils;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

/**
 * 微信入口：
 * 1. WeChat starts it with its reply. An authorization reply (login) is passed on to LoginActivity
 *    as the broadcast ACTION_WEBCHAT_GET_AUTHORIZ with the code in WEBCHAT_ACCESS_TOKEN_STRING, or
 *    ACTION_WEBCHAT_GET_AUTHORIZ_FAIL; a share reply shows its result.
 * 2. App screens start it to share: extras "value" (text), "my" (text, preferred), "context" (text
 *    without the link), "Link" (web page), "bbs_title" (title), "type" (where from). It offers
 *    WeChat friends or Moments. An empty text is the invitation to the app.
 */
public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler,
		View.OnClickListener {
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, WechatRegister.APP_ID, false);
		api.registerApp(WechatRegister.APP_ID);
		// True means the intent came from WeChat, so the picker is not shown.
		if (api.handleIntent(getIntent(), this)) {
			return;
		}
		setContentView(R.layout.share_activity);
		findViewById(R.id.iv_icon_wechat).setOnClickListener(this);
		findViewById(R.id.iv_icon_wechat_friend).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Keeps getIntent current, so a later share reads this intent's extras.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_icon_wechat:
			share(SendMessageToWX.Req.WXSceneSession);
			break;
		case R.id.iv_icon_wechat_friend:
			share(SendMessageToWX.Req.WXSceneTimeline);
			break;
		default:
			finish();
			break;
		}
	}

	private void share(int scene) {
		// Both the installed app and its API support are needed; otherwise a toast shows and the
		// screen closes.
		if (!api.isWXAppInstalled() || !api.isWXAppSupportAPI()) {
			Utils.showToast(this, getString(R.string.wechat_uninstall_share));
			finish();
			return;
		}
		Intent intent = getIntent();
		String text = intent.getStringExtra("my");
		if (TextUtils.isEmpty(text)) {
			text = intent.getStringExtra("value");
		}
		String link = intent.getStringExtra("Link");
		String description = intent.getStringExtra("context");
		String title = intent.getStringExtra("bbs_title");
		// No text from either extra means an invitation, and any Link given is replaced by the
		// invite address.
		if (TextUtils.isEmpty(text)) {
			// 邀请好友使用
			text = getString(R.string.share_website_to_other_wechat);
			link = HttpConfig.BASE_URL_INVITE_FRIEND;
		}
		if (TextUtils.isEmpty(title)) {
			title = getString(R.string.app_name);
		}

		WXMediaMessage message;
		if (!TextUtils.isEmpty(link)) {
			// A link becomes a web page message whose description prefers "context" over the text;
			// without a link, the text itself is sent.
			message = new WXMediaMessage(new WXWebpageObject(link));
			message.description = TextUtils.isEmpty(description) ? text : description;
		} else {
			message = new WXMediaMessage(new WXTextObject(text));
			message.description = text;
		}
		message.title = title;

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// A time-based transaction tag, distinct for each request.
		req.transaction = "share" + System.currentTimeMillis();
		req.message = message;
		req.scene = scene;
		if (!api.sendReq(req)) {
			Utils.showToast(this, getString(R.string.share_fail));
		}
		// The screen closes whether or not the request was handed over; WeChat's answer comes back
		// through handleIntent in onCreate or onNewIntent.
		finish();
	}

	@Override
	public void onReq(BaseReq req) {
		// Requests sent from WeChat are not handled; the screen just closes.
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp instanceof SendAuth.Resp) {
			Intent intent;
			// Login succeeds only with ERR_OK and a non-empty code; any other reply sends the
			// failure broadcast.
			if (resp.errCode == BaseResp.ErrCode.ERR_OK
					&& !TextUtils.isEmpty(((SendAuth.Resp) resp).code)) {
				intent = new Intent(LoginActivity.ACTION_WEBCHAT_GET_AUTHORIZ);
				intent.putExtra(LoginActivity.WEBCHAT_ACCESS_TOKEN_STRING,
						((SendAuth.Resp) resp).code);
			} else {
				intent = new Intent(LoginActivity.ACTION_WEBCHAT_GET_AUTHORIZ_FAIL);
			}
			sendBroadcast(intent);
		} else {
			int result;
			// Success, cancel and denied each have their own text; every other code gets the
			// general failure text.
			switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				result = R.string.share_success;
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				result = R.string.share_error_cancel;
				break;
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				result = R.string.share_error_denied;
				break;
			default:
				result = R.string.share_fail;
				break;
			}
			Utils.showToast(this, getString(result));
		}
		finish();
	}
}
