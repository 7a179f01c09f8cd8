/*
 * Two form fields, formhash and message, are stored in the inherited map; a second call to either
 * setter overwrites the first value.
 */
package com.mobile.chili.http.model;

/**
 * Request parameters; each setter stores its value in the shared parameter map under
 * the key string in its field.
 */
public class BBSReplyThreadPost extends BasePost {

	private String Formhash = "formhash";
	private String Message = "message";

	public void setFormhash(String formhash) {
		mHashMapParameter.put(Formhash, formhash);
	}

	public void setMessage(String message) {
		mHashMapParameter.put(Message, message);
	}
}
