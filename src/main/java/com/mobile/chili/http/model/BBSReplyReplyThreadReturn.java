/*
 * Reply with a nested BBSReturnMessage and a formhash string; both are null until fill sets them,
 * so check the message object before reading messageVal.
 */
package com.mobile.chili.http.model;

/**
 * Reply of the server. Fields are named as the JSON keys and filled by
 * JSONParserFactory.fill.
 */
public class BBSReplyReplyThreadReturn extends BaseReturn {

	private BBSReturnMessage bbsReturnMessage;
	private String formhash;

	public BBSReturnMessage getBbsReturnMessage() {
		return bbsReturnMessage;
	}

	public String getFormhash() {
		return formhash;
	}
}
