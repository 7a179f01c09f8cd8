/*
 * Stores free feedback text under content along with the sender's uid; the text is kept exactly as
 * given, without trimming or length limits.
 */
package com.mobile.chili.http.model;

/**
 * Request parameters; each setter stores its value in the shared parameter map under
 * the key string in its field.
 */
public class FeedbackPost extends BasePost {

	private String Content = "content";
	private String Uid = "uid";

	public void setContent(String content) {
		mHashMapParameter.put(Content, content);
	}

	public void setUid(String uid) {
		mHashMapParameter.put(Uid, uid);
	}
}
