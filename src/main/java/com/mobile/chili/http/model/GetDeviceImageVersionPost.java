/*
 * Asks for a device image version, sending only a type value under the key type.
 */
package com.mobile.chili.http.model;

/**
 * Request parameters; each setter stores its value in the shared parameter map under
 * the key string in its field.
 */
public class GetDeviceImageVersionPost extends BasePost {

	private String Type = "type";

	public void setType(String type) {
		mHashMapParameter.put(Type, type);
	}
}
