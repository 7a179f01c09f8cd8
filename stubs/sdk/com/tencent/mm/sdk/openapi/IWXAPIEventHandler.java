/*
 * Stand-in for the old WeChat Android SDK (com.tencent.mm.sdk.openapi). Not the vendor's code:
 * only the members the app uses.
 */
package com.tencent.mm.sdk.openapi;

public interface IWXAPIEventHandler {
	void onReq(BaseReq req);

	void onResp(BaseResp resp);
}
