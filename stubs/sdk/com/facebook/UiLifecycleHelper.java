/*
 * Stand-in for the Facebook Android SDK 3.x (com.facebook.UiLifecycleHelper). Not the vendor's
 * code: only the members the app uses. It passes the active session's state changes to the
 * activity's callback while the activity is resumed.
 */
package com.facebook;

import android.app.Activity;

public class UiLifecycleHelper {
	private final Session.StatusCallback callback;
	private Session session;

	public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
		this.callback = callback;
	}

	public void onResume() {
		session = Session.getActiveSession();
		if (session != null && callback != null) {
			session.addCallback(callback);
			// Calling back at once is this stub's doing; the real helper only registers the
			// callback.
			callback.call(session, session.getState(), null);
		}
	}

	public void onPause() {
		if (session != null && callback != null) {
			session.removeCallback(callback);
		}
		session = null;
	}
}
