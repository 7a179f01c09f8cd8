/*
 * Sends one value under the key revailidateemail, spelled as in the field. Changing that string
 * changes the parameter name that is sent.
 */
package com.mobile.chili.http.model;

/**
 * Request parameters; each setter stores its value in the shared parameter map under
 * the key string in its field.
 */
public class RegvalidateemailPost extends BasePost {

	private String Revailidateemail = "revailidateemail";

	public void setRevailidateemail(String revailidateemail) {
		mHashMapParameter.put(Revailidateemail, revailidateemail);
	}
}
