/*
 * Holds one form field, sent under the key id, that carries the value passed to setId.
 */
package com.mobile.chili.http.model;

/**
 * Request parameters; each setter stores its value in the shared parameter map under
 * the key string in its field.
 */
public class GetAvatarByUidPost extends BasePost {

	private String Id = "id";

	public void setId(String id) {
		mHashMapParameter.put(Id, id);
	}
}
