/*
 * Stand-in for the Facebook Android SDK 3.x (com.facebook.SessionState). Not the vendor's code:
 * only the members the app uses.
 */
package com.facebook;

public enum SessionState {
	/**
	 * The real enum also has token-loaded, opening, token-updated and login-failed states.
	 */
	CREATED, OPENED, CLOSED;

	public boolean isOpened() {
		return this == OPENED;
	}

	public boolean isClosed() {
		return this == CLOSED;
	}
}
