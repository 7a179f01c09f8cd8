/*
 * Holds the startModel string of an NFC start reply, without a setter and null until filled.
 */
package com.mobile.chili.http.model;

/**
 * Reply of the server. Fields are named as the JSON keys and filled by
 * JSONParserFactory.fill.
 */
public class GetNFCStartModelReturn extends BaseReturn {

	private String startModel;

	public String getStartModel() {
		return startModel;
	}
}
