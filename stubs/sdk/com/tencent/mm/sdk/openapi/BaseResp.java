/*
 * Stand-in for the old WeChat Android SDK (com.tencent.mm.sdk.openapi). Not the vendor's code:
 * only the members the app uses.
 * A response reaches the app as extras of the intent that starts its WXEntryActivity
 * (toBundle / IWXAPI.handleIntent).
 */
package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

public abstract class BaseResp {
	public static final String KEY_TYPE = "_wxstub_resp_type";

	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_COMM = -1;
		int ERR_USER_CANCEL = -2;
		int ERR_SENT_FAILED = -3;
		int ERR_AUTH_DENIED = -4;
	}

	public int errCode;
	public String errStr;
	public String transaction;

	public abstract int getType();

	public void toBundle(Bundle bundle) {
		bundle.putInt(KEY_TYPE, getType());
		bundle.putInt("_wxstub_errcode", errCode);
		bundle.putString("_wxstub_errstr", errStr);
		bundle.putString("_wxstub_transaction", transaction);
	}

	public void fromBundle(Bundle bundle) {
		errCode = bundle.getInt("_wxstub_errcode");
		errStr = bundle.getString("_wxstub_errstr");
		transaction = bundle.getString("_wxstub_transaction");
	}
}
