package com.mobile.chili.http.model;

/**
 * Request parameters; each setter stores its value in the shared parameter map under
 * the key string in its field.
 */
public class BBSPostThreadPost extends BasePost {

	private String Formhash = "formhash";
	private String Message = "message";
	private String Subject = "subject";

	public String getFormhash() {
		return mHashMapParameter.get(Formhash);
	}

	public void setFormhash(String formhash) {
		mHashMapParameter.put(Formhash, formhash);
	}

	public String getMessage() {
		return mHashMapParameter.get(Message);
	}

	public void setMessage(String message) {
		mHashMapParameter.put(Message, message);
	}

	public String getSubject() {
		return mHashMapParameter.get(Subject);
	}

	public void setSubject(String subject) {
		mHashMapParameter.put(Subject, subject);
	}
}
