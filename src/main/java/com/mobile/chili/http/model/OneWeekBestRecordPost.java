/*
 * Sends only the user id: the setter named after KEY_UID stores it under the key uid.
 */
package com.mobile.chili.http.model;

/**
 * Request parameters; each setter stores its value in the shared parameter map under
 * the key string in its field.
 */
public class OneWeekBestRecordPost extends BasePost {

	private String KEY_UID = "uid";

	public void setKEY_UID(String kEY_UID) {
		mHashMapParameter.put(KEY_UID, kEY_UID);
	}
}
