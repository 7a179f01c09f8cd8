/*
 * Reply giving the user id, a formhash and a nested message object whose messageVal carries text;
 * each is null until fill sets it.
 */
package com.mobile.chili.http.model;

/**
 * Reply of the server. Fields are named as the JSON keys and filled by
 * JSONParserFactory.fill.
 */
public class BBSLoginReturn extends BaseReturn {

	private BBSReturnMessage bbsReturnMessage;
	private String formhash;
	private String uid;

	public BBSReturnMessage getBbsReturnMessage() {
		return bbsReturnMessage;
	}

	public String getFormhash() {
		return formhash;
	}

	public String getUid() {
		return uid;
	}
}
