/*
 * Sends countryCode and uid as two map entries. The code is stored as passed, with no format check
 * in this class.
 */
package com.mobile.chili.http.model;

/**
 * Request parameters; each setter stores its value in the shared parameter map under
 * the key string in its field.
 */
public class UploadCountryCodePost extends BasePost {

	private String CountryCode = "countryCode";
	private String Uid = "uid";

	public void setCountryCode(String countryCode) {
		mHashMapParameter.put(CountryCode, countryCode);
	}

	public void setUid(String uid) {
		mHashMapParameter.put(Uid, uid);
	}
}
