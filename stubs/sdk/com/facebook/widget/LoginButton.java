/*
 * Stand-in for the Facebook Android SDK 3.x (com.facebook.widget.LoginButton). Not the vendor's
 * code: only the members the app uses. Without a session a test set up (Session.setTestSession)
 * a click does nothing: nobody is signed in to Facebook. With one, a click asks its host
 * activity for the sign-in result (startActivityForResult; no screen answers it here), and once
 * that result opens the session the button reports the session's user.
 */
package com.facebook.widget;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;

import java.util.List;

public class LoginButton extends Button {

	public interface UserInfoChangedCallback {
		void onUserInfoFetched(GraphUser user);
	}

	/** Action of the sign-in request the button starts. */
	public static final String ACTION_LOGIN = "com.facebook.stub.LOGIN";

	private UserInfoChangedCallback userInfoChangedCallback;

	private final Session.StatusCallback statusCallback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			// The SDK's button also reports null when the session is not open; here only an opened
			// session is reported.
			if (userInfoChangedCallback != null && state.isOpened()) {
				userInfoChangedCallback.onUserInfoFetched(session.getUser());
			}
		}
	};

	public LoginButton(Context context) {
		super(context);
		init();
	}

	public LoginButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public LoginButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		super.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login();
			}
		});
	}

	/** The sign-in stand-in grants no permissions, so the asked ones are not kept. */
	public void setReadPermissions(List<String> permissions) {
	}

	public void setUserInfoChangedCallback(UserInfoChangedCallback callback) {
		userInfoChangedCallback = callback;
	}

	private void login() {
		Session session = Session.getActiveSession();
		// The SDK's button opens a new session when none is usable and logs out of an open one;
		// here such clicks do nothing.
		if (session == null || session.isOpened() || session.isClosed()) {
			return;
		}
		session.addCallback(statusCallback);
		if (getContext() instanceof Activity) {
			try {
				((Activity) getContext()).startActivityForResult(new Intent(ACTION_LOGIN),
						Session.DEFAULT_AUTHORIZE_ACTIVITY_CODE);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
		}
	}
}
