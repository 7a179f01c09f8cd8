package com.mobile.chili.user;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Lets LocalActivityManager start embedded pages (tabs, activity groups) under Robolectric: on
 * SDK 35 ActivityThread.performLaunchActivity asks whether the intent is an SDK-sandbox one, which
 * Robolectric's package manager cannot answer. No intent of this app is.
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class ShadowSandboxAuthority {

	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		return false;
	}
}
