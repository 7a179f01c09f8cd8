/*
 * Reply whose only own field is formhash; status, code and message come from BaseReturn.
 */
package com.mobile.chili.http.model;

/**
 * Reply of the server. Fields are named as the JSON keys and filled by
 * JSONParserFactory.fill.
 */
public class BBSPostThreadSecReturn extends BaseReturn {

	private String formhash;

	public String getFormhash() {
		return formhash;
	}
}
