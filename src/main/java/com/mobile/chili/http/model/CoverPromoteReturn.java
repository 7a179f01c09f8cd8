/*
 * Reply with one string, imgage3; since fill matches field names to JSON keys, the spelling must
 * stay as it is.
 */
package com.mobile.chili.http.model;

/**
 * Reply of the server. Fields are named as the JSON keys and filled by
 * JSONParserFactory.fill.
 */
public class CoverPromoteReturn extends BaseReturn {

	private String imgage3;

	public String getImgage3() {
		return imgage3;
	}
}
