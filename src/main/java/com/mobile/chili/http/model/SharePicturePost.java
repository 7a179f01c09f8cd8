/*
 * Request parameters for sharing a picture: user id, picture URL, description and address. Each
 * setter puts its string into the inherited mHashMapParameter under the key in the matching KEY_
 * field, and the getter reads it back. Setting a key again replaces the earlier value.
 */
package com.mobile.chili.http.model;

public class SharePicturePost extends BasePost{
	
	/**
	 * Key names used in the parameter map.
	 */
	private String KEY_UID = "uid";
	private String KEY_PICTUREURL = "pictureUrl";
	private String KEY_DESCRIPTION = "description";
	private String KEY_ADDRESS = "address";
	
	public String getUid() {
		return mHashMapParameter.get(KEY_UID);
	}

	public void setUid(String uid) {
		mHashMapParameter.put(KEY_UID, uid);
	}
	public String getPictureUrl() {
		return mHashMapParameter.get(KEY_PICTUREURL);
	}

	public void setPictureUrl(String pictureUrl) {
		mHashMapParameter.put(KEY_PICTUREURL, pictureUrl);
	}
	public String getDescription() {
		return mHashMapParameter.get(KEY_DESCRIPTION);
	}

	public void setDescription(String description) {
		mHashMapParameter .put(KEY_DESCRIPTION, description);
	}
	public String getAddress() {
		return mHashMapParameter.get(KEY_ADDRESS);
	}

	public void setAddress(String address) {
		mHashMapParameter .put(KEY_ADDRESS, address);
	}
}
