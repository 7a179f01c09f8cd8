/*
 * Two form fields, dynamicId and uid; a repeated call to a setter overwrites the earlier value for
 * its key, since the map holds one value per key.
 */
package com.mobile.chili.http.model;

/**
 * Request parameters; each setter stores its value in the shared parameter map under
 * the key string in its field.
 */
public class DeleteFriendDynamicPost extends BasePost {

	private String DynamicId = "dynamicId";
	private String Uid = "uid";

	public void setDynamicId(String dynamicId) {
		mHashMapParameter.put(DynamicId, dynamicId);
	}

	public void setUid(String uid) {
		mHashMapParameter.put(Uid, uid);
	}
}
