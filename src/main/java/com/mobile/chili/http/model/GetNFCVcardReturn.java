/*
 * Holds the vCard reply as three strings, email, name and phone, each without a setter and null
 * until filled.
 */
package com.mobile.chili.http.model;

/**
 * Reply of the server. Fields are named as the JSON keys and filled by
 * JSONParserFactory.fill.
 */
public class GetNFCVcardReturn extends BaseReturn {

	private String email;
	private String name;
	private String phone;

	public String getEmail() {
		return email;
	}

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}
}
