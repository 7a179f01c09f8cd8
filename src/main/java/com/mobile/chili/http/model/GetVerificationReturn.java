/*
 * Holds the single text value of the reply. getText returns null if fill never set it.
 */
package com.mobile.chili.http.model;

/**
 * Reply of the server. Fields are named as the JSON keys and filled by
 * JSONParserFactory.fill.
 */
public class GetVerificationReturn extends BaseReturn {

	private String text;

	public String getText() {
		return text;
	}
}
