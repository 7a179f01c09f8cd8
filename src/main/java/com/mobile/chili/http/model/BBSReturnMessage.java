/*
 * Wraps a single messageVal string, which the BBS reply classes expose through their
 * getBbsReturnMessage getters.
 */
package com.mobile.chili.http.model;

/**
 * Data nested in a reply. Fields are named as the JSON keys and filled by
 * JSONParserFactory.fill.
 */
public class BBSReturnMessage {

	private String messageVal;

	public String getMessageVal() {
		return messageVal;
	}
}
