/*
 * Sends only the uid; without a setUid call the map stays empty.
 */
package com.mobile.chili.http.model;

/**
 * Request parameters; each setter stores its value in the shared parameter map under
 * the key string in its field.
 */
public class GetAutoRunInfoPost extends BasePost {

	private String Uid = "uid";

	public void setUid(String uid) {
		mHashMapParameter.put(Uid, uid);
	}
}
