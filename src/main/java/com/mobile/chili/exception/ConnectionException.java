package com.mobile.chili.exception;

import java.net.SocketException;

/**
 * The server could not be reached (network failure, timeout, unreadable answer while reading).
 * Callers show the network error text for it; as a socket failure it also sends the start-up
 * log-in to the offline path.
 */
public class ConnectionException extends SocketException {

	private static final long serialVersionUID = 1L;

	public ConnectionException(String message) {
		super(message);
	}

	public ConnectionException(Exception e) {
		super(String.valueOf(e));
		initCause(e);
	}

	public ConnectionException() {
		super();
	}

}
