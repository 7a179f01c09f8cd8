/*
 * Read-only view of a reply carrying email, phoneNumber, realName and sportLevel. It has no
 * setters, so each field stays null unless the fill step sets it.
 */
package com.mobile.chili.http.model;

/**
 * Reply of the server. Fields are named as the JSON keys and filled by
 * JSONParserFactory.fill.
 */
public class VerifyRunUserReturn extends BaseReturn {

	private String email;
	private String phoneNumber;
	private String realName;
	private String sportLevel;

	public String getEmail() {
		return email;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public String getRealName() {
		return realName;
	}

	public String getSportLevel() {
		return sportLevel;
	}
}
