/*
 * Stand-in for the Facebook Android SDK 3.x (com.facebook.Session). Not the vendor's code: only
 * the members the app uses. There is no Facebook sign-in here: getActiveSession() is null unless
 * a test sets one up with setTestSession, and such a session opens only when a sign-in result
 * (RESULT_OK) is passed to onActivityResult.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

import java.util.ArrayList;
import java.util.List;

public class Session {

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	/** Request code the stand-in LoginButton uses for its sign-in screen. */
	public static final int DEFAULT_AUTHORIZE_ACTIVITY_CODE = 0xface;

	private static Session activeSession;

	private SessionState state = SessionState.CREATED;
	private final GraphUser user;
	private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();

	/** A session for the given signed-in user; only tests make one. */
	public Session(GraphUser user) {
		this.user = user;
	}

	/** For tests: the session getActiveSession() returns (null = no Facebook account). */
	public static void setTestSession(Session session) {
		activeSession = session;
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public SessionState getState() {
		return state;
	}

	public boolean isOpened() {
		return state.isOpened();
	}

	public boolean isClosed() {
		return state.isClosed();
	}

	/** The user a test set up; null while the session is not open. */
	public GraphUser getUser() {
		return isOpened() ? user : null;
	}

	public void addCallback(StatusCallback callback) {
		if (callback != null && !callbacks.contains(callback)) {
			callbacks.add(callback);
		}
	}

	public void removeCallback(StatusCallback callback) {
		callbacks.remove(callback);
	}

	/**
	 * The sign-in screen's result. RESULT_OK opens a session that has a user; the callbacks hear of
	 * it on the main thread afterwards, as they would after a network round trip.
	 */
	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		if (resultCode != Activity.RESULT_OK || user == null || isClosed()) {
			return false;
		}
		setState(SessionState.OPENED);
		return true;
	}

	public void closeAndClearTokenInformation() {
		// Only the state changes here; the real call also deletes the cached token.
		setState(SessionState.CLOSED);
	}

	private void setState(final SessionState newState) {
		if (state == newState) {
			return;
		}
		state = newState;
		final List<StatusCallback> list = new ArrayList<StatusCallback>(callbacks);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (StatusCallback callback : list) {
					callback.call(Session.this, newState, null);
				}
			}
		});
	}
}
