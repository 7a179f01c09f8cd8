/*
 * Sends latitude, longitude and uid as strings, so callers format the coordinates themselves. The
 * two coordinate setters are independent, so forgetting one leaves that key out.
 */
package com.mobile.chili.http.model;

/**
 * Request parameters; each setter stores its value in the shared parameter map under
 * the key string in its field.
 */
public class UploadLocationPost extends BasePost {

	private String Latitude = "latitude";
	private String Longitude = "longitude";
	private String Uid = "uid";

	public void setLatitude(String latitude) {
		mHashMapParameter.put(Latitude, latitude);
	}

	public void setLongitude(String longitude) {
		mHashMapParameter.put(Longitude, longitude);
	}

	public void setUid(String uid) {
		mHashMapParameter.put(Uid, uid);
	}
}
