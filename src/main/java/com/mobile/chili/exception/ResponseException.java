/*
 * Checked exception for a server that answered, but with an HTTP error status or a reply that is
 * not a JSON object. Callers tell it apart from ConnectionException to pick the error text they
 * show.
 */
package com.mobile.chili.exception;

/**
 * The server answered, but with an HTTP error status or with a reply that is not a JSON object.
 * Callers show the server error text for it.
 */
public class ResponseException extends Exception {

	private static final long serialVersionUID = 1L;

	public ResponseException(String message) {
		super(message);
	}

	public ResponseException(Exception e) {
		// Throwable(Throwable) takes the message from the cause's toString, or null when the cause
		// is null.
		super(e);
	}

	public ResponseException() {
		super();
	}

}
