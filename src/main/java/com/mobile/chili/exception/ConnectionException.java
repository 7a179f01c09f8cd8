/*
 * Checked exception for a server that cannot be reached, separate from the server-reply error in
 * ResponseException.
 */
package com.mobile.chili.exception;

/**
 * The server could not be reached (network failure, timeout, unreadable answer while reading).
 * Callers show the network error text for it. It is no IOException: callers catch IOException
 * before it.
 */
public class ConnectionException extends Exception {

	private static final long serialVersionUID = 1L;

	public ConnectionException(String message) {
		super(message);
	}

	public ConnectionException(Exception e) {
		// The message is the cause's toString, or "null" for a null cause. initCause then links
		// the cause, and this is allowed only once per exception.
		super(String.valueOf(e));
		initCause(e);
	}

	public ConnectionException() {
		super();
	}

}
