/*
 * Reuses InviteFriendActivity's screen and supplies a different address by overriding getUrl,
 * which reads the "url" extra.
 */
package com.mobile.chili.club;

import android.text.TextUtils;

import com.mobile.chili.run.InviteFriendActivity;
import com.mobile.chili.utils.LogUtils;

/**
 * Shows an advert or information page inside the app. The address comes in the "url" extra
 * (club activity adverts, run home banners, the club health link). It is the web page of the
 * invite screen with another address.
 */
public class AdvertWebView extends InviteFriendActivity {

	@Override
	protected String getUrl() {
		String url = getIntent().getStringExtra("url");
		if (!TextUtils.isEmpty(url)) {
			// Logged only when non-empty; a missing extra returns null to the base class as is.
			LogUtils.logDebug("***advert url=" + url);
		}
		return url;
	}
}
