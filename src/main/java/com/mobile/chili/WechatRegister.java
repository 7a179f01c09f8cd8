/*
 * On every broadcast it creates a new WeChat API instance and registers this app under APP_ID.
 */
package com.mobile.chili;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WechatRegister extends BroadcastReceiver {
	// 微信分配的appid

	public static final String APP_ID = "YOUR_WECHAT_APP_ID";
	

	@Override
	public void onReceive(Context context, Intent intent) {
		// IWXAPI 是第三方app和微信通信的openapi接口，将该app注册到微信
		final IWXAPI api = WXAPIFactory.createWXAPI(context, null);
		// The app id is not passed at creation, so registerApp is where it is supplied.
		api.registerApp(APP_ID);
	}
}
