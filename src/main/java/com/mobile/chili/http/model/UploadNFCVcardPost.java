/*
 * Gathers a contact card's email, name and phone, plus the uid, as request entries. Every setter
 * stores its string unchanged with no format check, and the setters may run in any order.
 */
package com.mobile.chili.http.model;

/**
 * Request parameters; each setter stores its value in the shared parameter map under
 * the key string in its field.
 */
public class UploadNFCVcardPost extends BasePost {

	private String Email = "email";
	private String Name = "name";
	private String Phone = "phone";
	private String Uid = "uid";

	public void setEmail(String email) {
		mHashMapParameter.put(Email, email);
	}

	public void setName(String name) {
		mHashMapParameter.put(Name, name);
	}

	public void setPhone(String phone) {
		mHashMapParameter.put(Phone, phone);
	}

	public void setUid(String uid) {
		mHashMapParameter.put(Uid, uid);
	}
}
