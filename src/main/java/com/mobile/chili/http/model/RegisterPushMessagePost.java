/*
 * Carries regId, phoneType and uid as three map entries. All are strings, so a numeric phone type
 * must be converted before calling setPhoneType.
 */
package com.mobile.chili.http.model;

/**
 * Request parameters; each setter stores its value in the shared parameter map under
 * the key string in its field.
 */
public class RegisterPushMessagePost extends BasePost {

	private String PhoneType = "phoneType";
	private String RegId = "regId";
	private String Uid = "uid";

	public void setPhoneType(String phoneType) {
		mHashMapParameter.put(PhoneType, phoneType);
	}

	public void setRegId(String regId) {
		mHashMapParameter.put(RegId, regId);
	}

	public void setUid(String uid) {
		mHashMapParameter.put(Uid, uid);
	}
}
