/*
 * Sends uid and messageString as two map entries. The message string is stored exactly as passed,
 * with no encoding or splitting in this class.
 */
package com.mobile.chili.http.model;

/**
 * Request parameters; each setter stores its value in the shared parameter map under
 * the key string in its field.
 */
public class ReadPushMessagePost extends BasePost {

	private String MessageString = "messageString";
	private String Uid = "uid";

	public void setMessageString(String messageString) {
		mHashMapParameter.put(MessageString, messageString);
	}

	public void setUid(String uid) {
		mHashMapParameter.put(Uid, uid);
	}
}
