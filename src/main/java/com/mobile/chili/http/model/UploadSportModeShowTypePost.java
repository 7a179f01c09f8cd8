/*
 * Holds the type and uid entries of a request. type is a caller-chosen string, stored with no
 * conversion or range check.
 */
package com.mobile.chili.http.model;

/**
 * Request parameters; each setter stores its value in the shared parameter map under
 * the key string in its field.
 */
public class UploadSportModeShowTypePost extends BasePost {

	private String Type = "type";
	private String Uid = "uid";

	public void setType(String type) {
		mHashMapParameter.put(Type, type);
	}

	public void setUid(String uid) {
		mHashMapParameter.put(Uid, uid);
	}
}
