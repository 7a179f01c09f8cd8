/*
 * Collects the formhash, subject and message of a new thread into the inherited parameter map; the
 * formhash is the same kind of string the BBS reply classes return from getFormhash.
 */
package com.mobile.chili.http.model;

/**
 * Request parameters; each setter stores its value in the shared parameter map under
 * the key string in its field.
 */
public class BBSPostThreadPost extends BasePost {

	private String Formhash = "formhash";
	private String Message = "message";
	private String Subject = "subject";

	public void setFormhash(String formhash) {
		mHashMapParameter.put(Formhash, formhash);
	}

	public void setMessage(String message) {
		mHashMapParameter.put(Message, message);
	}

	public void setSubject(String subject) {
		mHashMapParameter.put(Subject, subject);
	}
}
