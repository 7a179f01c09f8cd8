/*
 * Subclass of ConnectionException with no added behaviour; each constructor passes on a message, a
 * cause or nothing.
 */
package com.mobile.chili.exception;

public class ParseException extends ConnectionException{

	public ParseException(String message) {
		super(message);
	}

	public ParseException(Exception e) {
		super(e);
	}

	public ParseException() {
		super();
	}

}
