/*
 * Sends a messageId with the uid as two string form fields; nothing is validated here, so an empty
 * id is stored as it is.
 */
package com.mobile.chili.http.model;

/**
 * Request parameters; each setter stores its value in the shared parameter map under
 * the key string in its field.
 */
public class CollectHealthReportPost extends BasePost {

	private String MessageId = "messageId";
	private String Uid = "uid";

	public void setMessageId(String messageId) {
		mHashMapParameter.put(MessageId, messageId);
	}

	public void setUid(String uid) {
		mHashMapParameter.put(Uid, uid);
	}
}
