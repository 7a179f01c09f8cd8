/*
 * Puts uid and phone into the inherited map as strings; the phone number is stored exactly as
 * passed, with no formatting or checks here.
 */
package com.mobile.chili.http.model;

/**
 * Parameters of getBindPhone: bind (or change) the verified phone number of uid.
 */
public class BindPhonePost extends BasePost {
	private String Uid = "uid";
	private String Phone = "phone";

	public void setUid(String uid) {
		mHashMapParameter.put(Uid, uid);
	}

	public void setPhone(String phone) {
		mHashMapParameter.put(Phone, phone);
	}
}
