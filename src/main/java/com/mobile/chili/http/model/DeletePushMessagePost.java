/*
 * Holds messageId, type and uid as strings; the type value is passed through unchanged, and
 * setting the same field twice keeps only the later value.
 */
package com.mobile.chili.http.model;

/**
 * Request parameters; each setter stores its value in the shared parameter map under
 * the key string in its field.
 */
public class DeletePushMessagePost extends BasePost {

	private String MessageId = "messageId";
	private String Type = "type";
	private String Uid = "uid";

	public void setMessageId(String messageId) {
		mHashMapParameter.put(MessageId, messageId);
	}

	public void setType(String type) {
		mHashMapParameter.put(Type, type);
	}

	public void setUid(String uid) {
		mHashMapParameter.put(Uid, uid);
	}
}
