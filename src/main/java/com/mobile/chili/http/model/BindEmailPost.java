/*
 * Two form fields, uid and email, are kept in the inherited map; each setter overwrites any
 * earlier value for its key.
 */
package com.mobile.chili.http.model;

/**
 * Parameters of getBindEmail: bind (or change) the e-mail of uid.
 */
public class BindEmailPost extends BasePost {
	private String Uid = "uid";
	private String Email = "email";

	public void setUid(String uid) {
		mHashMapParameter.put(Uid, uid);
	}

	public void setEmail(String email) {
		mHashMapParameter.put(Email, email);
	}
}
