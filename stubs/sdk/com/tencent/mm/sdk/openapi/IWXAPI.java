/*
 * Stand-in for the old WeChat Android SDK (com.tencent.mm.sdk.openapi). Not the vendor's code:
 * only the members the app uses.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {
	boolean registerApp(String appId);

	boolean isWXAppInstalled();

	boolean isWXAppSupportAPI();

	boolean sendReq(BaseReq req);

	/** Passes a response carried by the intent to the handler; false if it carries none. */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
