/*
 * Writes md5 and phoneNumber into the inherited parameter map, with one entry per setter. A second
 * call to the same setter replaces the earlier value.
 */
package com.mobile.chili.http.model;

/**
 * Request parameters; each setter stores its value in the shared parameter map under
 * the key string in its field.
 */
public class GetVerificationPost extends BasePost {

	private String Md5 = "md5";
	private String PhoneNumber = "phoneNumber";

	public void setMd5(String md5) {
		mHashMapParameter.put(Md5, md5);
	}

	public void setPhoneNumber(String phoneNumber) {
		mHashMapParameter.put(PhoneNumber, phoneNumber);
	}
}
