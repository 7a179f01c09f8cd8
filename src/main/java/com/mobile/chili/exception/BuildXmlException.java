/*
 * Subclass of ConnectionException with no added behaviour; each constructor passes on a message, a
 * cause or nothing.
 */
package com.mobile.chili.exception;

public class BuildXmlException extends ConnectionException{

	public BuildXmlException(String message) {
		super(message);
	}

	public BuildXmlException(Exception e) {
		super(e);
	}

	public BuildXmlException() {
		super();
	}

}
