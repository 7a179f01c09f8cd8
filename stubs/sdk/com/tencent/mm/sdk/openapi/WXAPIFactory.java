/*
 * Stand-in for the old WeChat Android SDK (com.tencent.mm.sdk.openapi). Not the vendor's code:
 * only the members the app uses.
 * WeChat is not installed here: isWXAppInstalled() is false and sendReq sends nothing unless a
 * test's own call sets setTestInstalled(true); then requests are kept for the test to read
 * (getTestSentRequests) and nothing answers them until the test starts WXEntryActivity with a
 * response (BaseResp.toBundle).
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public final class WXAPIFactory {
	private static boolean installed = false;
	private static final List<BaseReq> sentRequests = new ArrayList<BaseReq>();

	private WXAPIFactory() {
	}

	/** For tests: whether the WeChat app counts as installed. */
	public static void setTestInstalled(boolean isInstalled) {
		installed = isInstalled;
		sentRequests.clear();
	}

	/** For tests: the requests sent while WeChat counted as installed. */
	public static List<BaseReq> getTestSentRequests() {
		return new ArrayList<BaseReq>(sentRequests);
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		// The app id is ignored here; the SDK keeps it with the API object it returns.
		return new StubApi();
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		// checkSignature is ignored too; with it set, the SDK checks the signature of the
		// installed WeChat app.
		return new StubApi();
	}

	private static class StubApi implements IWXAPI {
		@Override
		public boolean registerApp(String appId) {
			return installed;
		}

		@Override
		public boolean isWXAppInstalled() {
			return installed;
		}

		@Override
		public boolean isWXAppSupportAPI() {
			return installed;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			if (!installed || req == null) {
				return false;
			}
			sentRequests.add(req);
			return true;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			Bundle bundle = intent == null ? null : intent.getExtras();
			if (bundle == null || !bundle.containsKey(BaseResp.KEY_TYPE) || handler == null) {
				return false;
			}
			BaseResp resp;
			switch (bundle.getInt(BaseResp.KEY_TYPE)) {
			case SendAuth.TYPE:
				resp = new SendAuth.Resp();
				break;
			case SendMessageToWX.TYPE:
				resp = new SendMessageToWX.Resp();
				break;
			default:
				return false;
			}
			resp.fromBundle(bundle);
			handler.onResp(resp);
			return true;
		}
	}
}
