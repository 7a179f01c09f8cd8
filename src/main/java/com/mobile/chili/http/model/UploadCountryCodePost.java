package com.mobile.chili.http.model;

/**
 * Request parameters; each setter stores its value in the shared parameter map under
 * the key string in its field.
 */
public class UploadCountryCodePost extends BasePost {

	private String CountryCode = "countryCode";
	private String Uid = "uid";

	public String getCountryCode() {
		return mHashMapParameter.get(CountryCode);
	}

	public void setCountryCode(String countryCode) {
		mHashMapParameter.put(CountryCode, countryCode);
	}

	public String getUid() {
		return mHashMapParameter.get(Uid);
	}

	public void setUid(String uid) {
		mHashMapParameter.put(Uid, uid);
	}
}
